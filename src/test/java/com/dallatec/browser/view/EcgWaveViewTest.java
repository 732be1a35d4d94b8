package com.dallatec.browser.view;

import static com.dallatec.browser.view.EcgBrowserViewTest.inflate;
import static com.dallatec.browser.view.EcgBrowserViewTest.layout;
import static com.dallatec.browser.view.EcgBrowserViewTest.save;
import static com.dallatec.browser.view.EcgBrowserViewTest.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** Live frames drawn by the wave view, frozen, scrolled and measured; its simple mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcgWaveViewTest {
    /** The settings' 200 frames a second, 8 s of them; lead III steps up 400 units at 4 s. */
    static final int FRAMES = 1600;

    private static void feed(EcgWaveView v) {
        for (int n = 0; n < FRAMES; n++) {
            short i = EcgBrowserViewTest.ecg(n * 250 / 200, 0);
            short ii = EcgBrowserViewTest.ecg(n * 250 / 200, 1);
            // the SDK's live samples arrive as ecgPackage
            v.ecgPackage(new int[]{1000 + i, 1000 + ii, n < FRAMES / 2 ? 0 : 400});
        }
    }

    private static long t;

    private static void tap(EcgWaveView v, float x, long at) {
        MotionEvent down = MotionEvent.obtain(t + at, t + at, MotionEvent.ACTION_DOWN, x, 200, 0);
        MotionEvent up = MotionEvent.obtain(t + at, t + at + 50, MotionEvent.ACTION_UP, x, 200, 0);
        v.onTouchEvent(down);
        v.onTouchEvent(up);
    }

    @Test
    public void liveFramesAreDrawnThenFrozenScrolledAndMeasured() throws Exception {
        EcgWaveView v = (EcgWaveView) inflate(EcgWaveView.class);
        layout(v, 800, 480);
        feed(v);
        MarkEvent mark = new MarkEvent();
        mark.sampleIndex = FRAMES - 300;
        mark.type = 100;
        v.addEvent(mark);
        Bitmap live = v.getCache();
        save(live, "wave-live.png");
        EcgDisplayData display = v.dataSource.displayData;
        float pixelsPerFrame = v.getmScale().getPixelsPerSample();
        int columns = (int) (FRAMES * pixelsPerFrame);
        assertTrue(display.hasReviewData());
        assertEquals(columns % 800, display.getDrawIndex(), 1);
        assertTrue(EcgBrowserViewTest.dark(live) > 1000);
        // the review band, 1 mm wide, covers the draw index
        assertEquals(0xFFF7A8AB, live.getPixel(display.getDrawIndex(), 2));

        // a double tap freezes: the next frame measures the 8 s the record buffer holds
        t = SystemClock.uptimeMillis();
        tap(v, 400, 0);
        tap(v, 400, 150);
        v.getCache();
        assertTrue(v.frozen);
        int width = v.measurement.snapshot.width;
        assertEquals(columns, width, 1);
        // a tap puts up a cursor, a second one the measuring cursors
        for (int k = 0; k < 2; k++) {
            t = SystemClock.uptimeMillis();
            tap(v, 100, 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        assertTrue(v.showMeasureBar);
        assertEquals(3, v.getMeasureChannelsNum());
        assertEquals(width, v.getMeasureSingleChannelWidth());
        // the end of the snapshot is on the view: the column past its last reads nothing
        int first = -v.getmOffsetLeft();
        assertEquals(5000, v.getMeasureValue(2, width - first));
        assertEquals(400 - (int) display.baseline[2], v.getMeasureValue(2, width - 1 - first), 1);
        save(v.getCache(), "wave-frozen.png");

        // dragging right brings the start of the snapshot back: lead III's step is measured
        swipe(v, 100, 700, 300, 300);
        swipe(v, 100, 700, 300, 300);
        first = -v.getmOffsetLeft();
        int step = (int) (FRAMES / 2 * pixelsPerFrame);
        assertEquals(400, v.getMeasureValue(2, step + 20 - first) - v.getMeasureValue(2, step - 20 - first));
        save(v.getCache(), "wave-measure.png");

        // another double tap goes live again
        t = SystemClock.uptimeMillis();
        tap(v, 400, 0);
        tap(v, 400, 150);
        assertFalse(v.frozen);
    }

    @Test
    public void theRenderThreadDrawsOnTheSurfaceAtTheFrameRate() throws Exception {
        EcgWaveView v = (EcgWaveView) inflate(EcgWaveView.class);
        layout(v, 800, 480);
        feed(v);
        Bitmap surface = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        AtomicInteger frames = new AtomicInteger();
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) {
                        frames.incrementAndGet();
                        return new Canvas(surface);
                    }
                    return null;
                });
        v.surfaceCreated(holder);
        Thread.sleep(1000);
        v.surfaceDestroyed(holder);
        // 30 frames a second, fewer on a busy machine
        assertTrue(frames.get() >= 15 && frames.get() <= 31);
        assertTrue(EcgBrowserViewTest.dark(surface) > 1000);
    }

    @Test
    public void simpleModeDrawsAtItsOwnScreen() throws Exception {
        EcgWaveView v = new EcgWaveView(RuntimeEnvironment.getApplication(), null);
        v.setSimpleScreenDpi(80f);
        v.setSimple(true);
        layout(v, 800, 300);
        feed(v);
        Bitmap b = v.getCache();
        save(b, "wave-simple.png");
        assertEquals(10 * 80f / 25.4f, v.getmScale().halfChannelHeight, 0.01f);
        assertEquals(0xFF49BDCC, b.getPixel(799, 0));
    }
}
