package com.dallatec.browser.view;

import android.os.SystemClock;
import android.util.Log;

/**
 * The browser's short notices, one at a time: a notice is logged and stands for SHOW_MILLIS,
 * during which the toaster is not ready for another.
 */
final class Toaster {
    static final long SHOW_MILLIS = 1000L;
    private long shownAt = Long.MIN_VALUE / 2;

    boolean isReady() {
        return SystemClock.uptimeMillis() - shownAt >= SHOW_MILLIS;
    }

    void show(String text) {
        shownAt = SystemClock.uptimeMillis();
        Log.i("EcgBrowserView", text);
    }
}
