/*
 * Starts WebActivity through both of its static helpers from a plain caller activity, then builds
 * each page from the intent the caller recorded. startAction makes the WebView load the given URL.
 * startContentAction hands it the given HTML through loadDataWithBaseURL. Both show the second
 * argument as the title, and the left title-bar icon finishes the page.
 */
package com.telvitra.jhzdoctor.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WebActivity opened by its two starts: a URL, or given HTML; its title bar goes back. */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private static WebActivity open(Intent started) {
        // Builds the activity from a recorded intent and takes it through setup(), as the system
        // would start it.
        return Robolectric.buildActivity(WebActivity.class, started).setup().get();
    }

    @Test
    public void loadsTheUrlOrShowsTheContentUnderItsTitle() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebActivity.startAction(caller, "http://www.clinic-site.example/index.php/Home_index/disclaimer", "免责声明");
        WebActivity page = open(shadowOf(caller).getNextStartedActivity());
        assertEquals("http://www.clinic-site.example/index.php/Home_index/disclaimer",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("免责声明", ((TextView) page.findViewById(R.id.tv_tabbar_title)).getText().toString());

        WebActivity.startContentAction(caller, "<p>停诊通知</p>", "公告");
        WebActivity content = open(shadowOf(caller).getNextStartedActivity());
        // The HTML arrives as data, not as a URL, so it is read from the last loadDataWithBaseURL
        // call.
        assertEquals("<p>停诊通知</p>", shadowOf((WebView) content.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data);
        assertEquals("公告", ((TextView) content.findViewById(R.id.tv_tabbar_title)).getText().toString());

        content.findViewById(R.id.iv_tabbar_left).performClick();
        assertTrue(content.isFinishing());
    }
}
