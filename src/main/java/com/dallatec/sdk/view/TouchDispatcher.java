package com.dallatec.sdk.view;

import android.view.MotionEvent;

/** Offers a view's touch events to its handler before anything else sees them. */
public class TouchDispatcher {
    public TouchHandler handler;

    /** True when the handler took the event. */
    public boolean dispatch(MotionEvent event) {
        return handler != null && handler.onTouch(event);
    }
}
