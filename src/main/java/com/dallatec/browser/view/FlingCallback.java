package com.dallatec.browser.view;

import com.dallatec.graphics.gesture.FlingScroller;

/** Scrolls a frozen wave view as a fling runs on. */
final class FlingCallback implements FlingScroller.Listener {
    final EcgWaveView view;

    FlingCallback(EcgWaveView view) {
        this.view = view;
    }

    @Override
    public void onScroll(int distance) {
        view.scrollHorizontally(distance);
    }
}
