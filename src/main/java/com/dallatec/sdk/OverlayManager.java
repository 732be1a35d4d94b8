/*
 * Keeps one process-wide list of drawables and paints each over a canvas, stretched to the last
 * rectangle passed to setBounds. All three methods lock the same instance, so a render thread can
 * draw while other threads add overlays or resize.
 */
package com.dallatec.sdk;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Pictures drawn over the live ECG views, across the bounds the view last set. */
public final class OverlayManager {
    private static final OverlayManager INSTANCE = new OverlayManager();
    private final List<Drawable> overlays = new ArrayList<>();
    private final Rect bounds = new Rect();

    public static OverlayManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Drawable overlay) {
        overlays.add(overlay);
    }

    public synchronized void setBounds(Rect bounds) {
        // Copies the values, so later changes to the caller's Rect have no effect here.
        this.bounds.set(bounds);
    }

    public synchronized void draw(Canvas canvas) {
        for (Drawable overlay : overlays) {
            overlay.setBounds(bounds);
            overlay.draw(canvas);
        }
    }
}
