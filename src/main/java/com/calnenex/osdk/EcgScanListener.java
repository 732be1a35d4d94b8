/*
 * Relays the Bluetooth scanner's start, device-found and finish events to the caller's
 * BluetoothCallback held by the manager. The callback is read again on each event and skipped when
 * null, so a scan can run before or without any caller listening.
 */
package com.calnenex.osdk;

import android.bluetooth.BluetoothDevice;

import com.calnenex.bluetooth.BluetoothScannerBase;

/**
 * Passes what the Bluetooth scan finds on to the caller's BluetoothCallback, when there is one.
 */
final class EcgScanListener implements BluetoothScannerBase.ScanListener {
    final EcgManager manager;

    EcgScanListener(EcgManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDiscoveryStarted() {
        if (manager.bluetoothCallback != null) {
            manager.bluetoothCallback.discoveryStarted();
        }
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi) {
        if (manager.bluetoothCallback != null) {
            manager.bluetoothCallback.deviceFound(device, rssi);
        }
    }

    @Override
    public void onDiscoveryFinished() {
        if (manager.bluetoothCallback != null) {
            manager.bluetoothCallback.discoveryFinished();
        }
    }
}
