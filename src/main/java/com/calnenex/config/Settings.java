package com.calnenex.config;

/**
 * Recording settings: accelerateEnabled lets the recorder write acceleration samples.
 */
public class Settings {
    public static boolean accelerateEnabled;
}
