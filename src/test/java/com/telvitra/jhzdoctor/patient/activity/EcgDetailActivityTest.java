/*
 * Opens one ECG record and checks the screen under native graphics. The test covers the header
 * values and the seek bar, whose maximum equals the record's length in seconds. It also covers the
 * rendered picture, which is handed on as PNG bytes, and its save. Last come the play button,
 * which advances the seek bar on a timer thread, and the rewind from the end. The open() helper
 * fills the controller, activity and seek bar fields, and each test calls it first. The play test
 * drives the lifecycle to the end, then checks that the timer thread has stopped.
 */
package com.telvitra.jhzdoctor.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** An ECG record: its header, the waveform browser with seek bar and play, the rendered picture and its preview. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EcgDetailActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.freshServer();
    }

    @Before
    public void logIn() throws Exception {
        StandIns.logIn(RuntimeEnvironment.getApplication());
    }

    /**
     * Kept so that the play test can pause, stop and destroy the screen when it is done.
     */
    private ActivityController<EcgDetailActivity> controller;
    private EcgDetailActivity activity;
    private SeekBar seekBar;

    /** 张三's record of 2026-12-01, 30 s at 250 Hz, as the list row hands it over. */
    private void open() throws Exception {
        // The extras are what the ECG list row passes: the record id, the user and associated ids
        // and the type.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcgDetailActivity.class)
                .putExtra("ecgid", "1796113800000").putExtra("userid", "101")
                .putExtra("associatedid", "101").putExtra("type", "0");
        controller = Robolectric.buildActivity(EcgDetailActivity.class, intent).setup();
        activity = controller.get();
        seekBar = activity.findViewById(R.id.sb_heartrate_progress);
        // The seek bar's max reaches 30, one step per second of the record, only once the record
        // has loaded, so this wait gates every read that follows.
        StandIns.settle(() -> seekBar.getMax() == 30);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headerWaveformAndThePreviewThatSavesAPng() throws Exception {
        open();
        assertEquals(30, seekBar.getMax());
        assertEquals("张三", text(R.id.tv_patient_name));
        assertEquals("男", text(R.id.tv_patient_age));
        assertEquals("72", text(R.id.tv_patient_average));
        assertEquals("100%", text(R.id.tv_patient_heartrate));
        assertEquals("测试时长：30秒", text(R.id.tv_ecg_testlong));

        activity.findViewById(R.id.ll_preview).performClick();
        StandIns.idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        // The preview intent carries the picture as encoded bytes under "bitmap", which are
        // decoded back here to check their size.
        byte[] png = preview.getByteArrayExtra("bitmap");
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        // three rows of 10 s at 25 mm/s and 10 px/mm, under the line of text
        assertEquals(2600, picture.getWidth());
        assertEquals(1100, picture.getHeight());

        DetectionPreviewActivity p = Robolectric.buildActivity(DetectionPreviewActivity.class, preview).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) p.findViewById(R.id.tiv_preview_img)).getDrawable()).getBitmap();
        assertEquals(2600, shown.getWidth());
        // The save is checked only through its toast.
        p.findViewById(R.id.rl_preview_download).performClick();
        StandIns.idle();
        assertEquals("图片已经保存在本地", ShadowToast.getTextOfLatestToast());

        // bytes that decode to no picture: download saves nothing
        ShadowToast.reset();
        DetectionPreviewActivity bad = Robolectric.buildActivity(DetectionPreviewActivity.class,
                new Intent(activity, DetectionPreviewActivity.class).putExtra("bitmap", new byte[]{1, 2, 3})).setup().get();
        bad.findViewById(R.id.rl_preview_download).performClick();
        StandIns.idle();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playMovesTheSeekBarAndFromTheEndPlayRewindsToTheStart() throws Exception {
        // Threads alive before the screen opens are recorded, so only timer threads this test
        // started are checked at the end.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        open();
        activity.findViewById(R.id.ll_play).performClick();
        StandIns.idle();
        // While playing, the label reads pause; waiting for progress 1 shows that the timer
        // advanced at least one second.
        assertEquals("暂停", text(R.id.tv_play));
        StandIns.settle(() -> seekBar.getProgress() >= 1);
        activity.findViewById(R.id.ll_play).performClick();
        StandIns.idle();
        assertEquals("播放", text(R.id.tv_play));
        assertTrue(seekBar.getProgress() >= 1);

        // drag the seek bar to its end: the waveform shows the last seconds
        long t = SystemClock.uptimeMillis();
        // Touching at the bar's last pixel and lifting there sets the progress to its max of 30.
        float x = seekBar.getWidth() - 1;
        float y = seekBar.getHeight() / 2f;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        StandIns.idle();
        assertEquals(30, seekBar.getProgress());

        // Pressing play at progress 30 must leave the bar at 0 and the label back at play once
        // things settle, which the two asserts check.
        activity.findViewById(R.id.ll_play).performClick();
        StandIns.idle();
        StandIns.settle(() -> "播放".equals(text(R.id.tv_play)));
        assertEquals("播放", text(R.id.tv_play));
        assertEquals(0, seekBar.getProgress());

        // leaving the screen ends the play timer's thread
        controller.pause().stop().destroy();
        // java.util.Timer names its threads "Timer-" plus a number by default; each such thread
        // that appeared during the test gets up to 2 s to end after destroy.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                thread.join(2000);
                assertFalse(thread.getName(), thread.isAlive());
            }
        }
    }
}
