/*
 * Sends an error message and its throwable to Android's log at error level.
 */
package com.calnenex.util;

import android.util.Log;

/**
 * The SDK's log.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
