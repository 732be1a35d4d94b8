package com.dallatec.browser.view;

/** The live ECG's way to a screen. */
public final class ScreenNotifier {

    private ScreenNotifier() {
    }

    /** Takes a frame of the live ECG, a value a channel. */
    public interface ScreenCallback {
        void onEcgData(short[] data);
    }
}
