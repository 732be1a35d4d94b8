package com.calnenex.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * What a Bluetooth link reports. Drivers call it from their own threads (the read thread, the
 * GATT callbacks), not from the main thread.
 */
public interface BluetoothCallback {

    enum ErrorCode {
        /** The device type is not 1 (classic), 2 (LE) or 3 (dual). */
        BT_ERROR_DEVICE_UNKNOWN_TYPE,
        /** There is no adapter, the address is wrong or the device did not answer. */
        BT_ERROR_CONNECT_FAILED
    }

    void onDeviceFound(BluetoothDevice device);

    void onError(ErrorCode code);

    /** The first length bytes of data came from the device; the array may be reused. */
    void onData(byte[] data, int length);

    /** The link is up: strings and bytes now reach the device. */
    void onConnected();

    /** The device went away. */
    void onDisconnected();

    /** The link is over, after onDisconnected or after onError(BT_ERROR_CONNECT_FAILED). */
    void onFinished();
}
