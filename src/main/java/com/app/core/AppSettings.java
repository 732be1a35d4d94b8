package com.app.core;

/**
 * The app's settings: displayRate is how many frames a second the display player plays; mode is
 * the axis mode (0-7) that EcgManager.init applies to ModeMixer, 7 passing the axes through.
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public int displayRate = 200;
    public int mode = 7;

    public static AppSettings getInstance() {
        return INSTANCE;
    }
}
