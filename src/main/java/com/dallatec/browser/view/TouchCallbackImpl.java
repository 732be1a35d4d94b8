package com.dallatec.browser.view;

import android.view.MotionEvent;

import com.dallatec.sdk.view.TouchHandler;

/** While a wave view shows its cursors, they take the touches that drag them. */
final class TouchCallbackImpl implements TouchHandler {
    final EcgWaveView view;

    TouchCallbackImpl(EcgWaveView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return view.showMeasure && view.measurer.onTouchEvent(event);
    }
}
