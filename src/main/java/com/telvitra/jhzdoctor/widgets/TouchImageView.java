/*
 * ImageView whose image is dragged with one finger and scaled with two by editing an image Matrix.
 * When a gesture begins, matrix is saved into savedMatrix. Each move rebuilds matrix from that
 * snapshot plus the total offset or scale since the start, so changes don't compound from event to
 * event. mode records which gesture is active. setScaleType(MATRIX) in both constructors is what
 * makes setImageMatrix take effect.
 */
package com.telvitra.jhzdoctor.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可拖动、双指缩放的图片控件
 */
public class TouchImageView extends ImageView {

    /**
     * The gesture states stored in mode.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;

    private Matrix matrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    private int mode = NONE;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    /**
     * Finger distance when the two-finger gesture started; the scale is the current distance
     * divided by this.
     */
    private float oldDist = 1f;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // Distances of 10 px or less are ignored, because nearly touching fingers would
                // give huge scale ratios; mode then stays DRAG.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    // The zoom pivot is fixed at the midpoint from the start of the gesture and
                    // doesn't follow the fingers.
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture; moving the remaining finger does nothing until
            // a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    // Applies the offset since ACTION_DOWN to the snapshot: a finger moving from
                    // (100,100) to (130,80) shifts the image by (30,-20).
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // Fingers 100 px apart at the start and 150 px now give scale 1.5, applied
                        // to the snapshot around mid.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                    }
                }
                break;
        }
        // Applied after every event, including downs and ups where matrix is unchanged.
        setImageMatrix(matrix);
        // Always consumes the event, so this view receives the rest of the gesture.
        return true;
    }

    private float spacing(MotionEvent event) {
        // Uses only pointers 0 and 1, so a third finger has no effect.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
