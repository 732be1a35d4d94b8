/*
 * Stand-in for the ECG device core (com.ecgcore): how the device's frames are read.
 */
package com.ecgcore.device;

import com.ecgcore.collect.EcgController;

public final class ProtocolHandler {
    private final EcgController controller;
    public final Api api = new Api();

    /** The frame format's settings. */
    public static final class Api {
        /** Sample frames carry signed 14-bit samples. */
        public int decodeBits = 14;
    }

    public ProtocolHandler(EcgController controller) {
        this.controller = controller;
    }

    /** Lets go of the link the frames come over. */
    public void release() {
        if (controller.connection != null) {
            controller.connection.close();
        }
    }
}
