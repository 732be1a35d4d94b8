package com.dallatec.browser.view;

import com.dallatec.graphics.gesture.FlingScroller;

/** Adds a fling's scrolling to the browser's pending scroll; it runs in drawFrame, under dataLock. */
final class BrowserFlingListener implements FlingScroller.Listener {
    final EcgBrowserView owner;

    BrowserFlingListener(EcgBrowserView owner) {
        this.owner = owner;
    }

    @Override
    public void onScroll(int distance) {
        owner.pendingScrollX += distance;
    }
}
