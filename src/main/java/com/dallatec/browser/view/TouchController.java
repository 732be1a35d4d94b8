package com.dallatec.browser.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dallatec.graphics.gesture.Measurable;

import java.util.Locale;

/**
 * The cursors a view draws over its wave: one, a time cursor, or two that measure: the time
 * between them and, for each channel, the change of the value the view reads at them. A cursor
 * follows a finger that takes it. The browser starts and resets it and gives it every touch while
 * it is active; there a tap away from the cursors ends it (a lift whose press it did not see is
 * no tap). The wave view shows it through its cursor modes (updateCursor, updateMeasure) and gives
 * it the touches first, of which it keeps only the drags of a cursor.
 */
final class TouchController {
    /** What a Measurable reads where it has no value. */
    static final short NO_VALUE = 5000;
    private static final float GRAB = 40f;
    private static final float SLOP = 16f;
    private final Rect rect = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ScaleInfo scale;
    private Measurable source;
    private boolean active;
    private boolean endsOnTap;
    private final float[] cursors = new float[2];
    private int dragging = -1;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean pressed;

    TouchController() {
        paint.setColor(Color.RED);
        paint.setStrokeWidth(2f);
        paint.setTextSize(18f);
    }

    void start(ScaleInfo scale, Rect rect) {
        show(scale, rect, null, true);
    }

    void start(ScaleInfo scale, Rect rect, Measurable source) {
        show(scale, rect, source, true);
    }

    void updateCursor(ScaleInfo scale, Rect rect) {
        show(scale, rect, null, false);
    }

    void updateMeasure(ScaleInfo scale, Rect rect, Measurable source) {
        show(scale, rect, source, false);
    }

    private void show(ScaleInfo scale, Rect rect, Measurable source, boolean endsOnTap) {
        this.scale = scale;
        this.rect.set(rect);
        this.source = source;
        this.endsOnTap = endsOnTap;
        cursors[0] = source == null ? rect.exactCenterX() : rect.left + rect.width() / 3f;
        cursors[1] = rect.left + rect.width() * 2f / 3f;
        dragging = -1;
        active = true;
    }

    void reset() {
        active = false;
        dragging = -1;
    }

    boolean isActive() {
        return active;
    }

    /** True when the event was the controller's. */
    boolean onTouchEvent(MotionEvent event) {
        if (!active) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = event.getY();
                moved = false;
                pressed = true;
                dragging = -1;
                for (int i = 0; i < (source == null ? 1 : 2); i++) {
                    if (Math.abs(x - cursors[i]) <= GRAB && (dragging < 0 || Math.abs(x - cursors[i]) < Math.abs(x - cursors[dragging]))) {
                        dragging = i;
                    }
                }
                return dragging >= 0 || endsOnTap;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(x - downX, event.getY() - downY) > SLOP;
                if (dragging >= 0) {
                    cursors[dragging] = Math.max(rect.left, Math.min(rect.right - 1, x));
                    return true;
                }
                return endsOnTap;
            case MotionEvent.ACTION_UP:
                boolean took = dragging >= 0;
                dragging = -1;
                if (!took && pressed && !moved && endsOnTap) {
                    active = false;
                }
                pressed = false;
                return took || endsOnTap;
            default:
                dragging = -1;
                return endsOnTap;
        }
    }

    void draw(Canvas canvas) {
        if (!active) {
            return;
        }
        float a = cursors[0];
        canvas.drawLine(a, rect.top, a, rect.bottom, paint);
        if (source == null) {
            return;
        }
        float b = cursors[1];
        canvas.drawLine(b, rect.top, b, rect.bottom, paint);
        float millis = Math.abs(b - a) / scale.getPixelsPerSecond() * 1000f;
        canvas.drawText(String.format(Locale.ROOT, "%.0f ms", millis), Math.min(a, b) + 4f, rect.top + 20f, paint);
        // the first column the view shows is at its left edge, or where the wave starts
        int first = Math.max(rect.left, source.getmOffsetLeft());
        for (int ch = 0; ch < source.getMeasureChannelsNum(); ch++) {
            short va = source.getSample(ch, (int) a - first);
            short vb = source.getSample(ch, (int) b - first);
            if (va == NO_VALUE || vb == NO_VALUE) {
                continue;
            }
            float y = rect.top + (ch + 1) * 2f * scale.halfChannelHeight + source.getmOffsetY();
            canvas.drawText(String.format(Locale.ROOT, "%.2f mV", (vb - va) / ScaleInfo.UNITS_PER_MV), b + 4f, y - 4f, paint);
        }
    }
}
