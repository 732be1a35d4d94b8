package com.dallatec.audio.set;

/**
 * One set of audio-jack options: audio is whether the device is reached over the jack at all,
 * audioEnabled whether its signal is recorded, audioMode which of the jack's modes it uses.
 */
public class AudioSet {
    public boolean audio = true;
    public boolean audioEnabled = true;
    public int audioMode = 0;

    /** A fresh set with the default options, for the caller to change. */
    public static AudioSet getDefault() {
        return new AudioSet();
    }
}
