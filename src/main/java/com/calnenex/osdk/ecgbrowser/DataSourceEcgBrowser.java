package com.calnenex.osdk.ecgbrowser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

/**
 * Browser of a recorded single-lead ECG: draws the samples of a DataSourceReader on ECG paper
 * (small square 1 mm, big square 5 mm) at speed mm/s and gain mm/mV, and scrolls horizontally
 * (by moveX, by seeking, or by touch when opened).
 * Units: a sample value is in microvolts (1 mV = 1000 units); the baseline is the record's mean,
 * so an offset in the data (e.g. an ADC middle value) does not move the trace off the view.
 */
public class DataSourceEcgBrowser extends View {

    /** Where the browser gets its samples. One package is one time point; element 0 is drawn. */
    public interface DataSourceReader {
        int getPackageCount();

        int[] getPackage(int index);
    }

    /**
     * Position report: index = first package shown (the last package once the end of the record is
     * shown), max = package count, position = the second of index.
     */
    public interface DataSourceIndex {
        void updateIndex(int index, int max, int position);
    }

    private static final float UNITS_PER_MV = 1000f;

    private EcgBrowserInteractive ecgBrowserInteractive;
    private DataSourceIndex dataSourceIndex;
    private DataSourceReader reader;
    private int speed = 25;
    private int gain = 10;
    private int sample = 500;
    private boolean openTouch;
    private boolean showFps;
    private float baseline;
    // offset of the left edge, in packages; written by moveX/touch/seek
    private volatile double offset;
    private float pxPerMmX;
    private float pxPerMmY;
    private float lastX;
    private long lastDrawTime;
    private float fps;
    private float[] lines = new float[0];

    private final Paint smallGridPaint = new Paint();
    private final Paint bigGridPaint = new Paint();
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DataSourceEcgBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // mm -> px from the physical dpi; fall back to density when the dpi is not reported
        pxPerMmX = (dm.xdpi > 0 ? dm.xdpi : dm.density * 160f) / 25.4f;
        pxPerMmY = (dm.ydpi > 0 ? dm.ydpi : dm.density * 160f) / 25.4f;
        smallGridPaint.setColor(Color.rgb(250, 210, 215));
        smallGridPaint.setStrokeWidth(1f);
        bigGridPaint.setColor(Color.rgb(240, 140, 155));
        bigGridPaint.setStrokeWidth(2f);
        wavePaint.setColor(Color.BLACK);
        wavePaint.setStrokeWidth(dm.density * 1.2f);
        textPaint.setColor(Color.BLUE);
        textPaint.setTextSize(dm.density * 12f);
    }

    public void setEcgBrowserInteractive(EcgBrowserInteractive ecgBrowserInteractive) {
        this.ecgBrowserInteractive = ecgBrowserInteractive;
    }

    public void setDataSourceIndex(DataSourceIndex dataSourceIndex) {
        this.dataSourceIndex = dataSourceIndex;
    }

    public void setSpeedAndGain(int speed, int gain) {
        this.speed = speed;
        this.gain = gain;
        if (ecgBrowserInteractive != null) {
            ecgBrowserInteractive.onChangeGainAndSpeed(gain, speed);
        }
        postInvalidate();
    }

    public void setOpenTouch(boolean openTouch) {
        this.openTouch = openTouch;
    }

    public void setSample(int sample) {
        this.sample = sample;
        postInvalidate();
    }

    public void showFps(boolean showFps) {
        this.showFps = showFps;
        postInvalidate();
    }

    public void clearEcg() {
        reader = null;
        offset = 0;
        notifyIndex();
        postInvalidate();
    }

    public void setDataSourceReader(DataSourceReader reader) {
        // baseline = mean of the whole record
        long sum = 0;
        int count = reader.getPackageCount();
        for (int i = 0; i < count; i++) {
            sum += reader.getPackage(i)[0];
        }
        baseline = count > 0 ? (float) sum / count : 0f;
        this.reader = reader;
        offset = 0;
        notifyIndex();
        postInvalidate();
    }

    public void setOffsetTimeTo(int seconds) {
        setOffsetPackageTo((long) seconds * sample);
    }

    public void setOffsetPackageTo(long pkg) {
        offset = Math.max(0, Math.min(pkg, maxOffset()));
        notifyIndex();
        postInvalidate();
    }

    /** Advances the view by px pixels; false once the end of the record is shown. */
    public boolean moveX(int px) {
        double max = maxOffset();
        if (reader == null || offset >= max) {
            return false;
        }
        offset = Math.min(offset + px * packagesPerPx(), max);
        notifyIndex();
        postInvalidate();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!openTouch) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // dragging to the left shows later samples
                double o = offset + (lastX - event.getX()) * packagesPerPx();
                lastX = event.getX();
                offset = Math.max(0, Math.min(o, maxOffset()));
                notifyIndex();
                invalidate();
                break;
        }
        return true;
    }

    private double packagesPerPx() {
        return sample / (speed * pxPerMmX);
    }

    private double maxOffset() {
        if (reader == null) {
            return 0;
        }
        return Math.max(0, reader.getPackageCount() - getWidth() * packagesPerPx());
    }

    private void notifyIndex() {
        if (dataSourceIndex == null) {
            return;
        }
        final int max = reader == null ? 0 : reader.getPackageCount();
        final int index = max > 0 && offset >= maxOffset() ? max - 1 : (int) offset;
        final int position = sample > 0 ? index / sample : 0;
        // the listener touches the seek bar, so it runs on the UI thread
        post(new Runnable() {
            @Override
            public void run() {
                if (dataSourceIndex != null) {
                    dataSourceIndex.updateIndex(index, max, position);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        canvas.drawColor(Color.WHITE);
        double ppp = packagesPerPx();
        double off = offset;
        // the paper moves with the trace
        float offPx = (float) (off / ppp);
        long k = (long) Math.floor(offPx / pxPerMmX);
        for (float x = k * pxPerMmX - offPx; x < w; x += pxPerMmX, k++) {
            canvas.drawLine(x, 0, x, h, k % 5 == 0 ? bigGridPaint : smallGridPaint);
        }
        int rows = (int) (h / 2 / pxPerMmY);
        for (int j = -rows; j <= rows; j++) {
            float y = h / 2f + j * pxPerMmY;
            canvas.drawLine(0, y, w, y, j % 5 == 0 ? bigGridPaint : smallGridPaint);
        }

        DataSourceReader r = reader;
        if (r != null && r.getPackageCount() > 0) {
            int count = r.getPackageCount();
            int first = (int) off;
            int last = Math.min(count - 1, (int) Math.ceil(off + w * ppp));
            int n = last - first;
            if (n > 0) {
                if (lines.length < n * 4) {
                    lines = new float[n * 4];
                }
                float yScale = gain * pxPerMmY / UNITS_PER_MV;
                float px = (float) ((first - off) / ppp);
                float py = h / 2f - (r.getPackage(first)[0] - baseline) * yScale;
                for (int i = 0; i < n; i++) {
                    float x = (float) ((first + i + 1 - off) / ppp);
                    float y = h / 2f - (r.getPackage(first + i + 1)[0] - baseline) * yScale;
                    lines[i * 4] = px;
                    lines[i * 4 + 1] = py;
                    lines[i * 4 + 2] = x;
                    lines[i * 4 + 3] = y;
                    px = x;
                    py = y;
                }
                canvas.drawLines(lines, 0, n * 4, wavePaint);
            }
        }

        if (showFps) {
            long now = System.currentTimeMillis();
            if (lastDrawTime > 0 && now > lastDrawTime) {
                fps = fps * 0.9f + 100f / (now - lastDrawTime);
            }
            lastDrawTime = now;
            canvas.drawText("fps: " + (int) fps, textPaint.getTextSize() / 2, textPaint.getTextSize() * 1.5f, textPaint);
        }
    }
}
