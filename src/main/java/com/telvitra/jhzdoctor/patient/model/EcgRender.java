/*
 * Draws all rows into one ARGB_8888 bitmap in three passes. First comes a pink millimetre grid
 * below the text strip, then a baseline taken as the mean of every sample in every row, then each
 * row as connected line segments centred in its own band. The bitmap size depends only on the row
 * count; the sample rate sets only the horizontal step.
 */
package com.telvitra.jhzdoctor.patient.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.List;

/**
 * Renders ECG rows (10 s each) as a picture on ECG paper: 25 mm/s, 10 mm/mV, 10 px per mm.
 * Same units as DataSourceEcgBrowser: 1 mV = 1000 units, baseline = mean of all values.
 */
public class EcgRender {

    private static final int PX_PER_MM = 10;
    private static final int SPEED = 25;
    private static final int GAIN = 10;
    private static final float UNITS_PER_MV = 1000f;
    // 顶部留给姓名/时间文字
    private static final int TOP = 15 * PX_PER_MM;
    private static final int MARGIN = 5 * PX_PER_MM;
    // 每行 30 mm（±1.5 mV）
    private static final int ROW_HEIGHT = 30 * PX_PER_MM;

    public static Bitmap render(List<int[]> rows, int sample) {
        // 10 s at 25 mm/s and 10 px/mm gives 2500 px per row, so the bitmap is 2600 px wide with
        // two 50 px margins. With 3 rows it is 150 + 900 + 50 = 1100 px tall.
        int rowWidth = 10 * SPEED * PX_PER_MM;
        int width = rowWidth + 2 * MARGIN;
        int height = TOP + rows.size() * ROW_HEIGHT + MARGIN;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        // grid: 1 mm small, 5 mm big
        Paint small = new Paint();
        small.setColor(Color.rgb(250, 210, 215));
        Paint big = new Paint();
        big.setColor(Color.rgb(240, 140, 155));
        big.setStrokeWidth(2f);
        int gridBottom = height - MARGIN;
        for (int i = 0; i * PX_PER_MM <= rowWidth; i++) {
            int x = MARGIN + i * PX_PER_MM;
            canvas.drawLine(x, TOP, x, gridBottom, i % 5 == 0 ? big : small);
        }
        for (int j = 0; TOP + j * PX_PER_MM <= gridBottom; j++) {
            int y = TOP + j * PX_PER_MM;
            canvas.drawLine(MARGIN, y, MARGIN + rowWidth, y, j % 5 == 0 ? big : small);
        }

        long sum = 0;
        int count = 0;
        for (int[] row : rows) {
            for (int v : row) {
                sum += v;
            }
            count += row.length;
        }
        // One baseline is shared by all rows, so a row whose values sit away from the overall mean
        // draws off-centre. An empty row list gives count 0 and baseline 0.
        float baseline = count > 0 ? (float) sum / count : 0f;

        Paint wave = new Paint(Paint.ANTI_ALIAS_FLAG);
        wave.setColor(Color.BLACK);
        wave.setStrokeWidth(2f);
        // At 250 samples per second, dx is 250 / 250 = 1 px per sample. yScale is 100 / 1000 = 0.1
        // px per unit, so 1000 units move the trace 100 px.
        float dx = (float) SPEED * PX_PER_MM / sample;
        float yScale = GAIN * PX_PER_MM / UNITS_PER_MV;
        for (int r = 0; r < rows.size(); r++) {
            int[] row = rows.get(r);
            float top = TOP + r * ROW_HEIGHT;
            float mid = top + ROW_HEIGHT / 2f;
            // Each segment takes four floats: x0, y0, x1, y1. A row with n values has n - 1
            // segments, and a row of 0 or 1 values gives an empty array and draws nothing.
            float[] lines = new float[Math.max(0, row.length - 1) * 4];
            for (int i = 0; i + 1 < row.length; i++) {
                lines[i * 4] = MARGIN + i * dx;
                lines[i * 4 + 1] = clamp(mid - (row[i] - baseline) * yScale, top, top + ROW_HEIGHT);
                lines[i * 4 + 2] = MARGIN + (i + 1) * dx;
                lines[i * 4 + 3] = clamp(mid - (row[i + 1] - baseline) * yScale, top, top + ROW_HEIGHT);
            }
            canvas.drawLines(lines, wave);
        }
        return bitmap;
    }

    // 超出本行的波形截在行内
    private static float clamp(float y, float min, float max) {
        return Math.max(min, Math.min(max, y));
    }
}
