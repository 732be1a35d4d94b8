package com.calnenex.osdk.ecgbrowser;

/**
 * A view that shows the live ECG: the SDK hands it each packet of samples as they arrive, scaled
 * by the device's gain.
 */
public interface RealTimeEcgBrowser {
    void ecgPackage(int[] samples);
}
