package com.calnenex.report;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The dial's needle turns 7.5 degrees a percent of change between successive values, within 0 to 24. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialViewTest {

    /** The needle's angle from upright (degrees, negative to the left), from its tip on the picture. */
    private static double needle(View v, String picture) throws Exception {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        String to = System.getProperty("pictures");
        if (to != null) {
            try (FileOutputStream out = new FileOutputStream(new File(to, picture))) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // the pivot: the bottom centre of the 240 x 128 dial, centred on the view
        float px = v.getWidth() / 2f;
        float py = (v.getHeight() + 128) / 2f;
        double far = 0;
        double angle = Double.NaN;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int p = b.getPixel(x, y);
                double d = Math.hypot(x - px, y - py);
                if ((p >> 16 & 0xFF) > 180 && (p >> 8 & 0xFF) < 90 && d > far) {
                    far = d;
                    angle = Math.toDegrees(Math.atan2(x - px, py - y));
                }
            }
        }
        return angle;
    }

    @Test
    public void theNeedleFollowsTheChangeWithinItsLimits() throws Exception {
        DialView v = (DialView) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .createView(DialView.class.getName(), null, Robolectric.buildAttributeSet().build());
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 300, 200);
        v.onStart();
        assertEquals(-90, needle(v, "dial-0.png"), 4);
        v.onProgress(800);
        v.onProgress(880);
        // 10 % is level 10, 75 degrees round from the left
        assertEquals(-15, needle(v, "dial-10.png"), 4);
        v.onProgress(2000);
        // 127 % stops at level 24, all the way to the right
        assertEquals(90, needle(v, "dial-24.png"), 4);
        v.onStart();
        v.onProgress(1000);
        assertEquals(-90, needle(v, "dial-start.png"), 4);

        DialView coded = new DialView(RuntimeEnvironment.getApplication());
        coded.layout(0, 0, 300, 200);
        assertEquals(-90, needle(coded, "dial-coded.png"), 4);
    }
}
