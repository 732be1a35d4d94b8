/*
 * Draws frames on a thread of its own for as long as the surface exists. surfaceCreated starts the
 * thread. Each pass locks the canvas, calls drawFrame, adds the rate label when asked, posts the
 * canvas and sleeps out the frame period. surfaceDestroyed interrupts the thread and waits for it
 * to end.
 */
package com.dallatec.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * A SurfaceView that draws itself on a thread of its own: from the surface's creation to its
 * destruction, drawFrame paints each frame, frameRate frames a second. With setShowFPS(true) the
 * frame also gets the view's name and the rate it reaches.
 */
public abstract class BaseSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int frameRate = 30;
    private final Paint fpsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Volatile because setShowFPS runs on a different thread from the loop that reads it.
     */
    private volatile boolean showFps;
    private String name = "";
    private Thread renderThread;

    public BaseSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        fpsPaint.setColor(Color.BLUE);
        fpsPaint.setTextSize(20f);
    }

    public void setShowFPS(boolean show) {
        showFps = show;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** size, capped by maxSize, resolved against measureSpec as View.resolveSize does. */
    protected int resolveSize(int size, int maxSize, int measureSpec) {
        return resolveSize(Math.min(size, maxSize), measureSpec);
    }

    public abstract void drawFrame(Canvas canvas);

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        renderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                render(holder);
            }
        }, "render " + name);
        renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Thread thread = renderThread;
        renderThread = null;
        if (thread == null) {
            return;
        }
        // The interrupt ends the loop either at its check or during its sleep, and join then
        // waits, so no frame is drawn once this callback returns.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void render(SurfaceHolder holder) {
        long second = System.nanoTime();
        int frames = 0;
        int fps = 0;
        while (!Thread.currentThread().isInterrupted()) {
            long start = System.nanoTime();
            // lockCanvas returns null when the surface cannot be drawn; that pass draws nothing
            // but is still counted as a frame.
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                try {
                    drawFrame(canvas);
                    if (showFps) {
                        canvas.drawText(name + " " + fps + " fps", 10f, 30f, fpsPaint);
                    }
                } finally {
                    // Posted in finally so that a drawFrame that throws does not leave the canvas
                    // locked.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            frames++;
            if (start - second >= 1000000000L) {
                fps = frames;
                frames = 0;
                second = start;
            }
            // With frameRate 30 the budget is 1000/30 = 33 ms, so a 10 ms frame sleeps 23 ms; an
            // overrun gives a negative value, which is clamped to a 1 ms sleep.
            long left = 1000L / frameRate - (System.nanoTime() - start) / 1000000L;
            try {
                Thread.sleep(Math.max(1L, left));
            } catch (InterruptedException e) {
                // Catching the interrupt clears its flag, so the loop's check would miss it;
                // returning here ends the thread instead.
                return;
            }
        }
    }
}
