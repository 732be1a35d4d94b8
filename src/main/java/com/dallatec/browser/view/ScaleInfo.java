package com.dallatec.browser.view;

import com.app.core.AppSettings;
import com.dallatec.sdk.Screen;

/**
 * How a view lays an ECG onto the screen: speed (mm a second) and gain (mm a millivolt) on the
 * screen's millimetres, at the settings' sampling frequency; it gives the render its scale. The two
 * views read it under their own names, kept equal: the browser's channelHalfHeight (a millivolt in
 * pixels), samplesPerPixel and screenInfo are the wave view's halfChannelHeight,
 * onePixelPackageNum and metrics.
 */
final class ScaleInfo {
    /** Sample units a millivolt: a unit is 5 microvolts. */
    static final float UNITS_PER_MV = 200f;
    final Screen screen;
    final Screen screenInfo;
    final Screen metrics;
    final AppSettings settings;
    int speed = 25;
    int gain = 10;
    float halfChannelHeight;
    float channelHalfHeight;
    float onePixelPackageNum;
    float samplesPerPixel;

    ScaleInfo(Screen screen, AppSettings settings, EcgRender render) {
        this.screen = screen;
        screenInfo = screen;
        metrics = screen;
        this.settings = settings;
        render.scale = this;
        refresh();
    }

    /** Takes up changes of the screen, the settings, the speed or the gain. */
    void refresh() {
        halfChannelHeight = gain * screen.getPixelsPerMmY();
        channelHalfHeight = halfChannelHeight;
        onePixelPackageNum = settings.samplingFrequency / getPixelsPerSecond();
        samplesPerPixel = onePixelPackageNum;
    }

    float getPixelsPerSecond() {
        return speed * screen.getPixelsPerMmX();
    }

    float getPixelsPerSample() {
        return 1f / onePixelPackageNum;
    }

    /**
     * Stretches the time axis as a drag of dx pixels at cx pixels from its origin does: the speed
     * changes by (cx + dx) / cx, within 5 to 50 mm a second.
     */
    void scrollBy(float dx, float cx) {
        if (cx <= 0f) {
            return;
        }
        speed = Math.max(5, Math.min(50, Math.round(speed * (cx + dx) / cx)));
        refresh();
    }
}
