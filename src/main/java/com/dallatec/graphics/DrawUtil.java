package com.dallatec.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** Drawing helpers shared by the ECG views. */
public final class DrawUtil {

    private DrawUtil() {
    }

    /** A mark: a triangle across the top of the rectangle pointing down to its bottom centre. */
    public static void drawMarker(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        Path path = new Path();
        path.moveTo(left, top);
        path.lineTo(right, top);
        path.lineTo((left + right) / 2f, bottom);
        path.close();
        canvas.drawPath(path, paint);
    }
}
