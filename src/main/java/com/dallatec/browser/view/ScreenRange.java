package com.dallatec.browser.view;

import com.dallatec.sdk.Screen;

/** The ECG paper under a browser's record: a millimetre is getMinValue() pixels across, getMaxValue() down. */
final class ScreenRange {
    private final Screen screen;

    ScreenRange(Screen screen) {
        this.screen = screen;
    }

    float getMinValue() {
        return screen.getPixelsPerMmX();
    }

    float getMaxValue() {
        return screen.getPixelsPerMmY();
    }
}
