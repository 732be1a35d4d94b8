package com.dallatec.graphics.gesture;

import android.os.SystemClock;

/**
 * The momentum of a fling: fling(velocity) in pixels a second (positive: the finger went right)
 * starts it, each computeScroll passes the distance covered since the last one to the listener, in
 * whole pixels and in the sense of a scroll's distance (positive: the content goes left), and
 * friction slows it until it stops.
 */
public class FlingScroller {
    /** Velocity lost a second, as a fraction of what is left. */
    private static final float FRICTION = 3f;
    private static final float STOP_VELOCITY = 20f;

    public interface Listener {
        void onScroll(int distance);
    }

    private final Listener listener;
    private float velocity;
    private float carry;
    private long last;

    public FlingScroller(Listener listener) {
        this.listener = listener;
    }

    public void fling(float velocity) {
        this.velocity = velocity;
        carry = 0f;
        last = SystemClock.uptimeMillis();
    }

    public void computeScroll() {
        if (velocity == 0f) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        float seconds = (now - last) / 1000f;
        last = now;
        carry -= velocity * seconds;
        velocity *= Math.max(0f, 1f - FRICTION * seconds);
        if (Math.abs(velocity) < STOP_VELOCITY) {
            velocity = 0f;
        }
        int distance = (int) carry;
        carry -= distance;
        if (distance != 0) {
            listener.onScroll(distance);
        }
    }

    public void stop() {
        velocity = 0f;
    }
}
