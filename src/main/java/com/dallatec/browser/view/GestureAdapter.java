/*
 * Feeds touch gestures to a wave view through the view's flingController and scrollHorizontally. A
 * scroll or fling moves the view only while it is frozen, yet either gesture is still consumed.
 */
package com.dallatec.browser.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A frozen wave view scrolls and flings through its measured snapshot. */
final class GestureAdapter implements GestureDetector.OnGestureListener {
    final EcgWaveView view;

    GestureAdapter(EcgWaveView view) {
        this.view = view;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // A new touch halts any running fling so the finger takes over at once.
        view.flingController.stop();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Returning false leaves single taps unconsumed.
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (view.frozen) {
            view.scrollHorizontally(distanceX);
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (view.frozen) {
            view.flingController.fling(velocityX);
        }
        return true;
    }
}
