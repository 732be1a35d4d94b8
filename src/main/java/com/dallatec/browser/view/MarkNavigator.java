package com.dallatec.browser.view;

import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.Arrays;

/**
 * The strip along the bottom of a browser: a tap on its left half asks for the previous mark (1),
 * on its right half for the next (2). It knows the marks of the segment shown and the packet at
 * the view's centre (centre), and finds the mark before or after it, a tenth of a second away at
 * least, so that a mark already at the centre is passed over.
 */
final class MarkNavigator {
    private final Rect bounds = new Rect();
    long[] times;
    private int[] positions = new int[0];
    private int tolerance;
    int centre;

    void init(long[] times, long startTime, float freq) {
        this.times = times;
        positions = new int[times.length];
        for (int i = 0; i < times.length; i++) {
            positions[i] = Mark.position(times[i], startTime, freq);
        }
        Arrays.sort(positions);
        tolerance = Math.max(1, (int) (freq / 10f));
    }

    void setBounds(Rect rect) {
        bounds.set(rect);
    }

    int hitTest(MotionEvent event) {
        if (!bounds.contains((int) event.getX(), (int) event.getY())) {
            return 0;
        }
        return event.getX() < bounds.exactCenterX() ? 1 : 2;
    }

    /** The position of the mark before the centre, or -1. */
    int previous() {
        for (int i = positions.length - 1; i >= 0; i--) {
            if (positions[i] < centre - tolerance) {
                return positions[i];
            }
        }
        return -1;
    }

    /** The position of the mark after the centre, or -1. */
    int next() {
        for (int position : positions) {
            if (position > centre + tolerance) {
                return position;
            }
        }
        return -1;
    }
}
