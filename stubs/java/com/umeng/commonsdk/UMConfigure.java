/*
 * Stand-in for the Umeng analytics SDK written for this app, with only the members the app
 * calls. It sends nothing: every call does nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
