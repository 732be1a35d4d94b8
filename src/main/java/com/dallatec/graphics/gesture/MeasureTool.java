package com.dallatec.graphics.gesture;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Starts measuring on a long press: a finger held still for the long-press time tells the listener
 * once, at its next event (a move within the slop, or its lift).
 */
public class MeasureTool {
    private static final float SLOP = 16f;
    public MeasureListener listener;
    private float downX;
    private float downY;
    private long downTime;
    private boolean pressing;

    public void onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                pressing = true;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!pressing) {
                    break;
                }
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > SLOP) {
                    pressing = false;
                } else if (event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
                    pressing = false;
                    if (listener != null) {
                        listener.onMeasure(true);
                    }
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    pressing = false;
                }
                break;
            default:
                pressing = false;
                break;
        }
    }
}
