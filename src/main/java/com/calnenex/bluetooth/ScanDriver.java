package com.calnenex.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.nio.charset.StandardCharsets;

/**
 * A link to one Bluetooth device. The first string a driver gets is the address of the device to
 * link with; after that, strings (as UTF-8) and bytes go to the device once the link is up. stop()
 * ends the link without reporting it.
 */
public abstract class ScanDriver {
    protected final Context context;
    protected final BluetoothCallback callback;
    protected BluetoothDevice device;
    protected volatile boolean running = false;
    protected volatile boolean stopped = false;
    private boolean finished = false;

    protected ScanDriver(Context context, BluetoothCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public final void sendString(String text) {
        if (device != null) {
            sendBytes(text.getBytes(StandardCharsets.UTF_8));
            return;
        }
        BluetoothAdapter adapter =
                ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(text)) {
            finish();
            return;
        }
        device = adapter.getRemoteDevice(text);
        connect();
    }

    /** Starts linking with device; the link reports onConnected or ends through finish(). */
    protected abstract void connect();

    public abstract void sendBytes(byte[] data);

    /** Frees the link's socket or GATT client; finish() may follow. */
    protected abstract void close();

    public final void stop() {
        stopped = true;
        running = false;
        close();
    }

    public final boolean isRunning() {
        return running;
    }

    /** Marks the link up and reports it, unless stop() came first. */
    protected final void connected() {
        if (!stopped) {
            running = true;
            callback.onConnected();
        }
    }

    /**
     * Ends the link once: reports onDisconnected when it was up and onError(BT_ERROR_CONNECT_FAILED)
     * when it never came up, then onFinished; after stop() it reports nothing.
     */
    protected final synchronized void finish() {
        boolean wasUp = running;
        running = false;
        if (finished || stopped) {
            return;
        }
        finished = true;
        if (wasUp) {
            callback.onDisconnected();
        } else {
            callback.onError(BluetoothCallback.ErrorCode.BT_ERROR_CONNECT_FAILED);
        }
        callback.onFinished();
    }
}
