/*
 * Checks the attached ECG device and reports the outcome to the manager's osdkCallback. It reads
 * the serial number and stores it as manager.core.deviceId. Only for a serial that
 * EcgManager.isDeviceModel accepts does it reset the device and ask whether it responds. A
 * responding device gets the controller's recorder player wired to the manager's listeners and
 * started. Every outcome first sets manager.deviceConnected, then, when a callback is set, calls
 * deviceReady or deviceNotReady with code 20001, 20003 or 20004.
 */
package com.calnenex.osdk;

import android.text.TextUtils;

import com.calnenex.osdk.beans.CollectErr;

final class DeviceCheckTask implements Runnable {
    final EcgManager manager;

    DeviceCheckTask(EcgManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // An empty or null serial ends the check at once with code 20001, before deviceId is
        // touched.
        String serial = this.manager.ecgController.device.readSerialNumber();
        if (TextUtils.isEmpty(serial)) {
            this.manager.deviceConnected.set(false);
            if (this.manager.osdkCallback != null) {
                this.manager.osdkCallback.deviceNotReady(new CollectErr(20001));
                return;
            }
            return;
        }
        // The serial is stored even when the model check below rejects it.
        this.manager.core.deviceId = serial;
        if (EcgManager.isDeviceModel(serial)) {
            this.manager.ecgController.device.reset();
            // Any previous player is stopped and dropped first, so at most one runs. If the device
            // does not respond, displayPlayer stays null.
            if (this.manager.displayPlayer != null) {
                this.manager.displayPlayer.stop();
                this.manager.displayPlayer = null;
            }
            if (this.manager.ecgController.device.isResponding()) {
                // the display player is the controller's, which displayOff and displayOn stop and start
                this.manager.displayPlayer = this.manager.ecgController.recorder.player;
                // The six listeners are copied by reference from the manager's fields, so
                // reassigning one of those fields later does not reach a player that is already
                // running.
                this.manager.displayPlayer.controlListener = this.manager.controlListener;
                this.manager.displayPlayer.sampleListener = this.manager.ecgListener;
                this.manager.displayPlayer.progressListener = this.manager.progressListener;
                this.manager.displayPlayer.tickListener = this.manager.tickListener;
                this.manager.displayPlayer.shortListener = this.manager.heartRateListener;
                this.manager.displayPlayer.vectorListener = this.manager.vectorListener;
                if (this.manager.displayPlayer != null) {
                    // the new buffer decodes with the protocol's current bit width
                    this.manager.displayPlayer.setDecodeBits(this.manager.ecgController.protocol.api.decodeBits);
                    this.manager.displayPlayer.start();
                }
                // The flag is set before the callback, so deviceReady can already see the device
                // as connected.
                this.manager.deviceConnected.set(true);
                if (this.manager.osdkCallback != null) {
                    this.manager.osdkCallback.deviceReady(this.manager.deviceInfoBytes);
                    return;
                }
                return;
            }
            this.manager.deviceConnected.set(false);
            if (this.manager.osdkCallback != null) {
                this.manager.osdkCallback.deviceNotReady(new CollectErr(20003));
                return;
            }
            return;
        }
        this.manager.deviceConnected.set(false);
        if (this.manager.osdkCallback != null) {
            this.manager.osdkCallback.deviceNotReady(new CollectErr(20004));
        }
    }
}
