package com.app.core;

import com.dallatec.browser.view.EcgType.EcgTypeValue;

/**
 * The app's settings: displayRate is how many frames a second the display player plays; mode is
 * the axis mode (0-7) that EcgManager.init applies to ModeMixer, 7 passing the axes through;
 * ecgType and samplingFrequency (samples a second) are the live ECG the wave view shows.
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public int displayRate = 200;
    public int mode = 7;
    public EcgTypeValue ecgType = EcgTypeValue.ECG_3;
    public float samplingFrequency = 200f;

    public static AppSettings getInstance() {
        return INSTANCE;
    }
}
