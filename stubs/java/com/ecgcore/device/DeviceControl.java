/*
 * Stand-in for the ECG device core (com.ecgcore): the commands of the linked device.
 */
package com.ecgcore.device;

import com.ecgcore.collect.EcgController;

public final class DeviceControl {
    private final EcgController controller;

    public DeviceControl(EcgController controller) {
        this.controller = controller;
    }

    /** The device's serial number, which begins with its model; null when it does not answer. */
    public String readSerialNumber() {
        return controller.connection.readSerial();
    }

    /** Starts the device's stream afresh. */
    public void reset() {
        controller.connection.pauseStream();
        controller.connection.resumeStream();
    }

    /** Whether the device answers (it tells its firmware version). */
    public boolean isResponding() {
        return controller.connection.readVersion() != null;
    }
}
