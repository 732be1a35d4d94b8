package com.dallatec.browser.view;

import com.dallatec.graphics.gesture.MeasureListener;

/** Puts a frozen wave view into its measuring cursor mode, or out of its cursor modes. */
final class MeasureListenerImpl implements MeasureListener {
    final EcgWaveView view;

    MeasureListenerImpl(EcgWaveView view) {
        this.view = view;
    }

    @Override
    public void onMeasure(boolean measuring) {
        if (measuring) {
            view.setCursorModeMeasure();
        } else {
            view.setCursorModeNone();
        }
    }
}
