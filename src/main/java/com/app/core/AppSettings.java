package com.app.core;

import com.dallatec.browser.view.EcgType.EcgTypeValue;

/**
 * The display's settings: displayRate is how many frames a second the display player plays;
 * ecgType and samplingFrequency (samples a second) are the live ECG the wave view shows.
 */
public class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();

    public int displayRate = 200;
    public EcgTypeValue ecgType = EcgTypeValue.ECG_3;
    public float samplingFrequency = 200f;

    public static AppSettings getInstance() {
        return INSTANCE;
    }
}
