package com.dallatec.connect;

import com.dallatec.audio.config.AudioParams;
import com.dallatec.core.Connector;

/**
 * The audio-jack way to the device (mode 200000). It holds the jack's parameters (audioParams)
 * and the device it is meant for (setConnectTarget: its Bluetooth type and address). The jack's
 * signal is not read here, so it answers as a connector that has heard nothing yet.
 */
public class AudioConnector extends Connector {
    public final AudioParams audioParams = new AudioParams();
    public int targetType;
    public String targetAddress;

    public AudioConnector() {
        super(200000);
    }

    public void setConnectTarget(int type, String address) {
        this.targetType = type;
        this.targetAddress = address;
    }
}
