package com.dallatec.audio.config;

import com.dallatec.audio.set.AudioSet;

/**
 * The audio connector's parameters: current is the option set it uses.
 */
public class AudioParams {
    public AudioSet current = AudioSet.getDefault();
}
