package com.dallatec.browser.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap freezes a live wave view (its record buffer is measured) or lets a frozen one go
 * live again; a single tap on a frozen one steps through its cursor modes: a cursor, the
 * measuring cursors, none.
 */
final class DoubleTapAdapter implements GestureDetector.OnDoubleTapListener {
    final EcgWaveView view;

    DoubleTapAdapter(EcgWaveView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!view.showMeasure) {
            view.setCursorModeOn();
        } else if (!view.showMeasureBar) {
            view.setCursorModeMeasure();
        } else {
            view.setCursorModeNone();
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view.frozen) {
            view.resetAndStart();
        } else {
            view.requestStart();
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
