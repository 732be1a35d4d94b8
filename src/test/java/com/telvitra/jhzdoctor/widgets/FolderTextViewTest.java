package com.telvitra.jhzdoctor.widgets;

import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The folding text: a text longer than its fold lines is as tall as those lines. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FolderTextViewTest {

    @Test
    public void theFirstMeasureOfALongTextIsAsTallAsFourLines() {
        FolderTextView view = new FolderTextView(RuntimeEnvironment.getApplication());
        view.setPadding(10, 10, 10, 10);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            text.append("The ECG is normal. ");
        }
        view.setText(text);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // four lines and the padding, give or take the last line's font padding
        int height = view.getMeasuredHeight() - 20;
        assertTrue(height + " px", height > view.getLayout().getLineTop(3) && height < view.getLayout().getLineTop(5));
    }
}
