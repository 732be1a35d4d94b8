package com.dallatec.browser.view;

import android.view.MotionEvent;
import android.view.View;

/** A wave view's touches: to its dispatcher first (the cursors' drags), the rest to its gestures. */
final class TouchAdapter implements View.OnTouchListener {
    final EcgWaveView view;

    TouchAdapter(EcgWaveView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!view.touchController.dispatch(event)) {
            view.gestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
