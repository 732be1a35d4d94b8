/*
 * Checks that three list screens start and build their lists. The consultation tab's right-hand
 * title control starts PatientSearchActivity. CaseListActivity's right-hand control starts
 * CaseSearchActivity. NoticeListActivity builds from a plain intent. The helper opens first checks
 * the started intent's target class, then builds that activity from the same intent, so a screen
 * that throws during setup or leaves its RecyclerView without an adapter fails. The server is
 * reset once for the class, and the user logs in before HomeActivity is built, because the tab's
 * content comes from that session.
 */
package com.telvitra.jhzdoctor.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.home.activity.HomeActivity;
import com.telvitra.jhzdoctor.notice.activity.NoticeListActivity;
import com.telvitra.jhzdoctor.patient.fragment.PatientFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The search screens open from the consultation tab and the all-patients case list; the notice centre opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndNoticeStartsTest {

    /**
     * Runs once before any test in the class; the single test depends on the server being ready
     * before HomeActivity is built.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.freshServer();
    }

    /**
     * Builds the screen from the exact intent that was started, extras included, and takes it
     * through setup. A null adapter fails the assertion. A missing recycler_view makes
     * findViewById return null, and getAdapter then throws NullPointerException.
     */
    private static void opens(Intent started, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, started).setup().get();
        assertTrue(((RecyclerView) opened.findViewById(R.id.recycler_view)).getAdapter() != null);
    }

    @Test
    public void searchScreensAndNoticeCentreOpen() throws Exception {
        StandIns.logIn(RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab index 1 is the consultation tab. Idling lets the fragment transaction commit, so
        // PatientFragment is in the fragment manager before the loop looks for it.
        home.bottomNavigationBar.selectTab(1, true);
        StandIns.idle();
        // Finds the fragment by type, not by tag or position. If PatientFragment is not attached,
        // nothing is clicked, getNextStartedActivity returns null and opens fails.
        for (Fragment tab : home.getSupportFragmentManager().getFragments()) {
            if (tab instanceof PatientFragment) {
                tab.getView().findViewById(R.id.tv_tabbar_right).performClick();
            }
        }
        opens(shadowOf(home).getNextStartedActivity(), PatientSearchActivity.class);

        CaseListActivity cases = Robolectric.buildActivity(CaseListActivity.class).setup().get();
        cases.findViewById(R.id.tv_tabbar_right).performClick();
        opens(shadowOf(cases).getNextStartedActivity(), CaseSearchActivity.class);

        // No click reaches the notice centre here; the intent is built directly, so only the
        // screen's setup and adapter are checked.
        opens(new Intent(home, NoticeListActivity.class), NoticeListActivity.class);
    }
}
