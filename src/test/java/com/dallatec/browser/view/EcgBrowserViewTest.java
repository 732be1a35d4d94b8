/*
 * Writes record segments with RecordFile into a temporary folder, loads them as an EcgRecord into
 * EcgBrowserView, and drives the view with built MotionEvents. It then checks the view's offsets,
 * file index, read-back samples and drawn bitmap. The static helpers are shared with
 * EcgWaveViewTest. The static time t is reset by each gesture and offset by touch, so the events
 * of one gesture have consistent times. segment sets the DeviceConfig singleton to 250 Hz and
 * three channels, and restore sets it back to 200 and 1 after every test.
 */
package com.dallatec.browser.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;


import com.calnenex.record.RecordFile;
import com.dallatec.core.DeviceConfig;
import com.dallatec.data.RecordHeader;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;

/** A record written as the SDK's recorder writes it, browsed: drawn, scrolled, flung, marks, segments, measuring. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcgBrowserViewTest {
    /**
     * Samples per second written to each segment, and also the beat period of ecg in samples.
     */
    static final int RATE = 250;
    /**
     * Start time in ms of the first segment; the second starts 20 000 ms later.
     */
    static final long T0 = 1_700_000_000_000L;

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void restore() {
        DeviceConfig.getInstance().sampleRate = 200;
        DeviceConfig.getInstance().channelCount = 1;
    }

    /** A beat a second on three channels; value + 2048 as the recorder stores it. */
    static short ecg(int n, int channel) {
        // Nonzero only at phases 100–109, a triangle peaking at phase 105 with 5 * 60 = 300. For
        // example, at phase 102 the beat is 120, so channel 1 gives 120 * 2 / 2 - 20 = 100.
        // Outside the beat, channel c gives -20c.
        int phase = n % RATE;
        int beat = phase >= 100 && phase < 110 ? (phase < 105 ? phase - 100 : 110 - phase) * 60 : 0;
        return (short) (beat * (channel + 1) / 2 - 20 * channel);
    }

    /** One segment: seconds of ECG, marks at the given seconds, accelerations of the given count. */
    private String segment(String name, long start, int seconds, int accelerations, int... marks) throws Exception {
        File f = new File(dir.getRoot(), name);
        // Sets the global config to the layout this loop writes, three channels at RATE.
        DeviceConfig.getInstance().sampleRate = RATE;
        DeviceConfig.getInstance().channelCount = 3;
        RecordFile file = new RecordFile(new RecordHeader(f.getPath(), null, start));
        file.open();
        // Three channels of two bytes per sample: 20 s is 5000 samples, so 30 000 bytes.
        ByteBuffer b = ByteBuffer.allocate(seconds * RATE * 6);
        for (int n = 0; n < seconds * RATE; n++) {
            for (int c = 0; c < 3; c++) {
                b.putShort((short) (ecg(n, c) + 2048));
            }
        }
        file.write(RecordFile.ECG, b.array());
        for (int m : marks) {
            // Each mark is an 8-byte epoch time in ms: start plus the mark's second times 1000.
            file.write(RecordFile.EVENT, ByteBuffer.allocate(8).putLong(start + m * 1000L).array());
        }
        // Six zero bytes per acceleration entry.
        file.write(RecordFile.ACCELERATE, new byte[accelerations * 6]);
        file.close();
        return f.getPath();
    }

    static void layout(View v, int w, int h) {
        // EXACTLY specs fix the view at w by h without a parent layout.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    static View inflate(Class<?> type) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return LayoutInflater.from(context).createView(type.getName(), null, Robolectric.buildAttributeSet().build());
    }

    static void save(Bitmap b, String name) throws Exception {
        // Writes a PNG only when the "pictures" system property names a folder; otherwise nothing
        // is saved.
        String to = System.getProperty("pictures");
        if (to != null) {
            try (FileOutputStream out = new FileOutputStream(new File(to, name))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    static int dark(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                // Counts pixels whose blue, green and red channels, read from the low bytes of the
                // ARGB int, are all below 60.
                n += (p & 0xFF) < 60 && (p >> 8 & 0xFF) < 60 && (p >> 16 & 0xFF) < 60 ? 1 : 0;
            }
        }
        return n;
    }

    static long t = SystemClock.uptimeMillis();

    static void touch(View v, int action, float x, float y, long at) {
        // Down time is the gesture start t; event time is t plus at.
        MotionEvent e = MotionEvent.obtain(t, t + at, action, x, y, 0);
        v.onTouchEvent(e);
        e.recycle();
    }

    /** A finger down at from, through three steps to to (step ms apart), lifted lift ms later. */
    static void swipe(View v, float from, float to, long step, long lift) {
        // From 600 to 300 with step 100, the moves land at 500, 400 and 300 at 100, 200 and 300
        // ms, and the lift comes at 300 + lift.
        t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, from, 200, 0);
        for (int k = 1; k <= 3; k++) {
            touch(v, MotionEvent.ACTION_MOVE, from + (to - from) * k / 3, 200, k * step);
        }
        touch(v, MotionEvent.ACTION_UP, to, 200, 3 * step + lift);
    }

    /** Taps at x, y and draws until the mark task has done. */
    private static void tapAndWait(EcgBrowserView v, float x, float y, int file, long packet) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMillis(Toaster.SHOW_MILLIS));
        t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x, y, 0);
        touch(v, MotionEvent.ACTION_UP, x, y, 50);
        // Keeps drawing for up to 5 s until the file index matches and the navigator centre is
        // within 2 samples of the target. The assertions after the loop report a timeout.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            v.getCache();
            if (v.getmCurrentFileIndex() == file && Math.abs(v.markNavigator.centre - packet) <= 2) {
                break;
            }
        }
        assertEquals(file, v.getmCurrentFileIndex());
        assertEquals(packet, v.markNavigator.centre, 2);
        // the second at the centre follows
        assertEquals(packet, v.getmTimeIndex2PackageNum(), RATE);
    }

    @Test
    public void aRecordIsDrawnScrolledSwitchedAndMeasured() throws Exception {
        // Two 20-s segments, each with 200 acceleration entries, with a mark at 6 s in the first
        // and at 19 s in the second.
        EcgRecord record = new EcgRecord("r", segment("a.rec", T0, 20, 200, 6),
                segment("b.rec", T0 + 20_000, 20, 200, 19));
        EcgBrowserView v = (EcgBrowserView) inflate(EcgBrowserView.class);
        v.loadRecord(record, 0);
        layout(v, 800, 400);
        Bitmap first = v.getCache();
        save(first, "browser.png");
        assertTrue(dark(first) > 1000);
        assertEquals(20, v.getFileSeconds());
        assertEquals("当前1段/共2段", v.getPosition());
        // the navigator strip: next mark (6 s), next in the next segment (19 s), back to 6 s
        float strip = v.getHeight() - 5;
        tapAndWait(v, 700, strip, 0, 6 * RATE);
        tapAndWait(v, 700, strip, 1, 19 * RATE);
        // at 19 s the end of the data is on the view: the column past the last reads nothing
        int from = Math.max(0, -v.getmOffsetLeft());
        int size = v.ecgData.waveBuffer.dataWidth;
        assertEquals(5000, v.getSample(0, size - from));
        // The last column holds channel 0's sample at (size - 1) × samplesPerPixel, equal to ecg's
        // raw value with the 2048 stored offset removed.
        assertEquals(ecg((int) ((size - 1) * v.ecgData.scaleInfo.samplesPerPixel), 0), v.getSample(0, size - 1 - from));
        save(v.getCache(), "browser-segment2.png");
        tapAndWait(v, 100, strip, 0, 6 * RATE);
        // The offset at the 6 s mark; the drag below is measured from it.
        int start = v.getmOffsetLeft();

        // a drag of 300 px to the left shows 300 px later
        swipe(v, 600, 300, 100, 700);
        v.getCache();
        assertEquals(start - 300, v.getmOffsetLeft());

        // a fling goes on by itself
        swipe(v, 500, 350, 10, 10);
        v.getCache();
        int flung = v.getmOffsetLeft();
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        v.getCache();
        assertTrue(v.getmOffsetLeft() < flung);

        // a long press starts the measuring cursors, a tap away from them ends them
        t = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, 300, 150, 0);
        // Held 600 ms with only 2 px of movement, the touch counts as a long press.
        touch(v, MotionEvent.ACTION_MOVE, 302, 150, 600);
        touch(v, MotionEvent.ACTION_UP, 302, 150, 650);
        assertTrue(v.touchController.isActive());
        save(v.getCache(), "browser-measure.png");
        touch(v, MotionEvent.ACTION_DOWN, 100, 150, 700);
        touch(v, MotionEvent.ACTION_UP, 100, 150, 750);
        assertFalse(v.touchController.isActive());

        v.setFile(1);
        assertEquals(1, v.getmCurrentFileIndex());
        assertTrue(v.getFileTimeInfo().endsWith("(20)"));
        // After setFile(1) the offset is half the 800 px width, 400.
        assertEquals(v.getWidth() / 2, v.getmOffsetLeft());
    }

    @Test
    public void theMotionFilterWindowStaysInsideTheAccelerationsAndAnUnsetLevelFiltersNothing() throws Exception {
        // Level 3 at first, so filtering is on while the short record is drawn.
        int[] level = {3};
        EcgBrowserView v = new EcgBrowserView(RuntimeEnvironment.getApplication(), null);
        v.setMoveCheckLevelCallback(() -> level[0]);
        // five accelerations, fewer than the 8 s window takes
        v.loadRecord(new EcgRecord("r", segment("a.rec", T0, 4, 5)), 0);
        layout(v, 400, 300);
        assertTrue(dark(v.getCache()) > 100);
        // With level 3 the package change filters. After the level is set to 0, changing the
        // package to 1 filters nothing and gives one entry per second.
        v.setExtDataPackage(3);
        level[0] = 0;
        v.setExtDataPackage(1);
        assertEquals(1, v.ecgData.entriesPerSecond);
    }
}
