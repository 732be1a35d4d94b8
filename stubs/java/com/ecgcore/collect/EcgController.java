/*
 * Stand-in for the ECG device core (com.ecgcore), which no registry serves: the controller of the
 * one ECG device, with its link (connection: Bluetooth or USB), its commands (device), its
 * protocol settings, and its recorder (the stream's display player and record writer).
 */
package com.ecgcore.collect;

import android.content.Context;
import android.os.Handler;

import com.ecgcore.device.DeviceControl;
import com.ecgcore.device.ProtocolHandler;
import com.ecgcore.link.BluetoothConnection;
import com.ecgcore.link.UsbConnection;

public final class EcgController {
    private static final EcgController INSTANCE = new EcgController();

    /** Where the link's events go. */
    public Handler handler;
    /** Whether the link logs what it does. */
    public boolean logEnabled;
    public DeviceConnection connection;
    public final EcgRecorder recorder = new EcgRecorder();
    public final DeviceControl device = new DeviceControl(this);
    public final ProtocolHandler protocol = new ProtocolHandler(this);

    private EcgController() {
    }

    public static EcgController getInstance() {
        return INSTANCE;
    }

    /** Links over Bluetooth (100000) or USB (400000) from now on; an open link is closed. */
    public void useLink(int connectType, Context context) {
        if (connection != null) {
            connection.close();
        }
        connection = connectType == 400000 ? new UsbConnection(context) : new BluetoothConnection(context);
        connection.setHandler(handler);
        recorder.source.stream = connection;
    }

    /** Stops showing the stream. */
    public void stop() {
        recorder.player.stop();
    }

    /** Ends any recording, the display and the link. */
    public void close() {
        recorder.stopWriter();
        recorder.player.stop();
        if (connection != null) {
            connection.close();
        }
    }
}
