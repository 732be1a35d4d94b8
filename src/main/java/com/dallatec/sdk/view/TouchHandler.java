package com.dallatec.sdk.view;

import android.view.MotionEvent;

/** Takes a touch event first; true when it used it. */
public interface TouchHandler {
    boolean onTouch(MotionEvent event);
}
