package com.dallatec.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * ECG paper: a thin line every millimetre, a thick one every five; a millimetre is mmX pixels
 * across and mmY pixels down.
 */
public final class GridPainter {
    private static final int GRID_COLOR = 0xFFF7A8AB;

    private GridPainter() {
    }

    /** Paper over the rows top..bottom of a w-wide canvas, in paint's colour (thin lines fainter). */
    public static void drawGrid(Canvas canvas, int w, int h, int top, int bottom, float mmX, float mmY, Paint paint) {
        int color = paint.getColor();
        int thin = Color.argb(Color.alpha(color) * 2 / 5, Color.red(color), Color.green(color), Color.blue(color));
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i * mmX <= w; i++) {
            paint.setColor(i % 5 == 0 ? color : thin);
            paint.setStrokeWidth(i % 5 == 0 ? 2f : 1f);
            canvas.drawLine(i * mmX, top, i * mmX, bottom, paint);
        }
        for (int j = 0; top + j * mmY <= bottom; j++) {
            paint.setColor(j % 5 == 0 ? color : thin);
            paint.setStrokeWidth(j % 5 == 0 ? 2f : 1f);
            canvas.drawLine(0, top + j * mmY, w, top + j * mmY, paint);
        }
        paint.setColor(color);
    }

    /** A w x h bitmap of paper on white. */
    public static Bitmap createGridBitmap(int w, int h, float mmX, float mmY) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(GRID_COLOR);
        drawGrid(canvas, w, h, 0, h, mmX, mmY, paint);
        return bitmap;
    }
}
