package com.dallatec.audio;

/**
 * The audio-jack module's name and version, as the SDK's version report prints them.
 */
public final class AudioModuleInfo {
    public static final String NAME = "audio-jack";
    public static final String VERSION = "1.0";

    private AudioModuleInfo() {
    }
}
