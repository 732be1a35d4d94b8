package com.dallatec.core;

/**
 * Holds the installed Connector, the one way to the device that calls go through, and the
 * listener told of the SDK's events (events.listener: onInit once init has run, onChanged on each
 * status change). No connector is installed until a caller installs one; installing one closes
 * the one it replaces.
 */
public final class ConnectManager {
    private static final ConnectManager INSTANCE = new ConnectManager();

    public Connector connector;
    public final Events events = new Events();

    public interface Listener {
        void onInit();

        void onChanged();
    }

    /** Where the SDK's events go; until a caller sets a listener they go nowhere. */
    public static final class Events {
        public Listener listener = new Listener() {
            @Override
            public void onInit() {
            }

            @Override
            public void onChanged() {
            }
        };
    }

    private ConnectManager() {
    }

    public static ConnectManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConnector(Connector connector) {
        Connector replaced = this.connector;
        this.connector = connector;
        if (replaced != null && replaced != connector) {
            replaced.close();
        }
    }

    /** Closes the installed connector, which stays installed. */
    public synchronized void disconnect() {
        if (connector != null) {
            connector.close();
        }
    }
}
