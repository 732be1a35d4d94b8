package com.dallatec.browser.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws ECG channels at the scale a ScaleInfo gave it: a column a pixel, a value of
 * ScaleInfo.UNITS_PER_MV rising halfChannelHeight pixels above the baseline y. The shared
 * instance draws the live views; a view with a screen of its own makes its own.
 */
final class EcgRender {
    private static final EcgRender INSTANCE = new EcgRender();
    ScaleInfo scale;

    static EcgRender getInstance() {
        return INSTANCE;
    }

    /** All the written columns of channel, the first at x. */
    void drawWave(Canvas canvas, ChannelData channel, int x, int y, Paint paint) {
        drawMeasureWave(canvas, channel, x, x + channel.size, x, y, paint);
    }

    /** The columns of channel that fall between left and right when column 0 is at offset. */
    void drawMeasureWave(Canvas canvas, ChannelData channel, int left, int right, int offset, int y, Paint paint) {
        int from = Math.max(0, left - offset);
        int n = Math.min(channel.size, right - offset) - from - 1;
        if (n <= 0) {
            return;
        }
        float k = scale.halfChannelHeight / ScaleInfo.UNITS_PER_MV;
        float[] lines = new float[n * 4];
        for (int i = 0; i < n; i++) {
            int c = from + i;
            lines[i * 4] = c + offset;
            lines[i * 4 + 1] = y - channel.data[c] * k;
            lines[i * 4 + 2] = c + 1 + offset;
            lines[i * 4 + 3] = y - channel.data[c + 1] * k;
        }
        canvas.drawLines(lines, paint);
    }

    /** The 1 mV calibration pulse, halfH high and wide, standing on the baseline y from x. */
    static void drawCalibration(Canvas canvas, Paint paint, int x, int y, float halfH) {
        Path path = new Path();
        path.moveTo(x, y);
        path.rLineTo(halfH / 4f, 0f);
        path.rLineTo(0f, -halfH);
        path.rLineTo(halfH / 2f, 0f);
        path.rLineTo(0f, halfH);
        path.rLineTo(halfH / 4f, 0f);
        canvas.drawPath(path, paint);
    }

    /** A channel's name, after its calibration pulse, half a millivolt above the baseline y. */
    static void drawChannelLabel(Canvas canvas, Paint paint, int x, int y, String name, float halfH, float textSize) {
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(name, x + halfH * 1.2f, y - halfH / 2f, paint);
        paint.setStyle(style);
    }

    /** A stretch of the baseline y, a millivolt's height long, from x. */
    static void drawBaseline(Canvas canvas, Paint paint, int x, int y, float halfH) {
        canvas.drawLine(x, y, x + halfH, y, paint);
    }
}
