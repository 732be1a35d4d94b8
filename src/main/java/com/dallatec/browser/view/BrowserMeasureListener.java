package com.dallatec.browser.view;

import com.dallatec.graphics.gesture.MeasureListener;

/** Starts the browser's measuring cursors (the press that asked for them goes no further), or ends them. */
final class BrowserMeasureListener implements MeasureListener {
    final EcgBrowserView owner;

    BrowserMeasureListener(EcgBrowserView owner) {
        this.owner = owner;
    }

    @Override
    public void onMeasure(boolean measuring) {
        if (measuring) {
            owner.beginLongPress();
            owner.redraw(true);
        } else {
            owner.resetTouch();
        }
    }
}
