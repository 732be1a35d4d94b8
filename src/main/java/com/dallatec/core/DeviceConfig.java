package com.dallatec.core;

/**
 * The connected device's ECG stream: sampleRate packets a second, channelCount samples a packet.
 */
public class DeviceConfig {
    private static final DeviceConfig INSTANCE = new DeviceConfig();

    public int sampleRate = 200;
    public int channelCount = 1;

    public static DeviceConfig getInstance() {
        return INSTANCE;
    }
}
