package com.app.core;

/**
 * The display's settings: displayRate is how many frames a second the display player plays.
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public int displayRate = 200;

    public static AppSettings getInstance() {
        return INSTANCE;
    }
}
