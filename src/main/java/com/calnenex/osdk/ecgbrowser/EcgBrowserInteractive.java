package com.calnenex.osdk.ecgbrowser;

/**
 * Callback of DataSourceEcgBrowser: told when the browser's gain (mm/mV) or speed (mm/s) changes.
 */
public interface EcgBrowserInteractive {
    void onChangeGainAndSpeed(int gain, int speed);
}
