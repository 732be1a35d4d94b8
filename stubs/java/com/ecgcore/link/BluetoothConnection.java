/*
 * Stand-in for the ECG device core (com.ecgcore): the link to a Bluetooth ECG device (connect
 * type 100000), over the SDK's BluetoothDeviceManager.
 */
package com.ecgcore.link;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.calnenex.bluetooth.BluetoothCallback;
import com.calnenex.bluetooth.BluetoothDeviceManager;
import com.ecgcore.collect.DeviceConnection;

public class BluetoothConnection extends DeviceConnection implements BluetoothCallback {
    private final BluetoothDeviceManager manager;

    public BluetoothConnection(Context context) {
        super(100000);
        manager = new BluetoothDeviceManager(context, this);
    }

    /** Links with the device at that address, as a classic (1, 3) or LE (2) device. */
    public void connect(String mac, int type) {
        manager.release();
        manager.switchDriver(mac, type);
    }

    @Override
    protected boolean send(byte[] bytes) {
        if (!manager.isRunning()) {
            return false;
        }
        manager.sendBytes(bytes);
        return true;
    }

    @Override
    public void close() {
        manager.release();
        unlinked(4);
    }

    @Override
    public void onDeviceFound(BluetoothDevice device) {
    }

    @Override
    public void onError(ErrorCode code) {
        post(1003, 0, code.ordinal(), null);
    }

    @Override
    public void onData(byte[] data, int length) {
        received(data, length);
    }

    @Override
    public void onConnected() {
        linked();
    }

    @Override
    public void onDisconnected() {
        unlinked(3);
    }

    @Override
    public void onFinished() {
    }
}
