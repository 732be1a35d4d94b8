/*
 * Returns edited copies of bitmaps: one draws a watermark in the centre, the other writes text
 * near the top-left. Both copy the source as a mutable ARGB_8888 bitmap before drawing on a
 * Canvas, because a Canvas needs a mutable bitmap; the input bitmap is not drawn on.
 */
package com.telvitra.jhzdoctor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 图片水印、文字
 */
public class ImageUtil {

    /**
     * 在图片中间画水印
     */
    public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap watermark) {
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        // The offsets are half the size difference: a 400x300 source with a 100x50 mark draws the
        // mark at (150, 125). A mark larger than the source gets negative offsets and is cropped
        // equally on both sides.
        canvas.drawBitmap(watermark, (bitmap.getWidth() - watermark.getWidth()) / 2f,
                (bitmap.getHeight() - watermark.getHeight()) / 2f, null);
        return bitmap;
    }

    /**
     * 在左上角写文字，size 单位 sp，padding 单位 dp
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text, int size, int color,
                                           int paddingLeft, int paddingTop) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // Converts sp to px with scaledDensity, so the size follows the user's font scale: 12 sp
        // at scaledDensity 3 gives 36 px.
        paint.setTextSize(size * context.getResources().getDisplayMetrics().scaledDensity);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // drawText's y is the text baseline, so adding the measured text height puts the tops of
        // the glyphs near paddingTop. With 10 dp padding at density 2 and text 30 px tall, the
        // baseline lands at y = 50.
        canvas.drawText(text, paddingLeft * density, paddingTop * density + bounds.height(), paint);
        return result;
    }
}
