/*
 * Logs in, opens HomeActivity on its third tab and checks that MeFragment shows the doctor's name,
 * hospital, patient count and income from the server. It then clicks each row and checks the
 * activity that row starts. The data arrives after the tab is shown, so the test waits on the name
 * text before asserting the rest. The fragment is reached through the static MeFragment.instance.
 * The click helper consumes one started intent per call, so each row is checked against its own
 * intent only.
 */
package com.telvitra.jhzdoctor.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.home.activity.HomeActivity;
import com.telvitra.jhzdoctor.order.activity.OrderListActivity;
import com.telvitra.jhzdoctor.patient.activity.CaseListActivity;
import com.telvitra.jhzdoctor.user.activity.SettingsActivity;
import com.telvitra.jhzdoctor.user.activity.UserInfoActivity;
import com.telvitra.jhzdoctor.web.BrowserActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile tab: the doctor's info from the stand-in and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.freshServer();
    }

    private static Intent click(HomeActivity activity, View root, int id) {
        // Runs posted main-looper work after the click so a start done through a post is recorded
        // too.
        root.findViewById(id).performClick();
        StandIns.idle();
        // Returns null if the click started nothing, and the caller's getComponent() then throws
        // NullPointerException.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheDoctorAndOpensEachRow() throws Exception {
        StandIns.logIn(RuntimeEnvironment.getApplication());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Index 2 is the profile tab; the true argument makes the bar call its tab listener so the
        // fragment is shown.
        activity.bottomNavigationBar.selectTab(2, true);
        StandIns.idle();
        final View root = MeFragment.instance.getView();
        final TextView name = (TextView) root.findViewById(R.id.tv_name);
        // Waits only on the name; the assertions below assume the hospital, count and income are
        // set by the time it appears.
        StandIns.settle(() -> "王医生".equals(name.getText().toString()));

        assertEquals("王医生", name.getText().toString());
        assertEquals("北京天坛医院", ((TextView) root.findViewById(R.id.tv_hospital)).getText().toString());
        // six patients have orders; the closed ones ("2" 50.00 and "3" 30.00) are the income
        assertEquals("6", ((TextView) root.findViewById(R.id.tv_allpatient)).getText().toString());
        // The closed orders add up as 50.00 + 30.00 = 80, and the view shows the sum without
        // decimals.
        assertEquals("80", ((TextView) root.findViewById(R.id.tv_allmoney)).getText().toString());

        // Drops intents started while the home screen and tab were set up, so the first click
        // reads only its own intent.
        shadowOf(activity).clearNextStartedActivities();
        assertEquals(UserInfoActivity.class.getName(), click(activity, root, R.id.civ_avatar).getComponent().getClassName());
        assertEquals(OrderListActivity.class.getName(), click(activity, root, R.id.ll_patient_order).getComponent().getClassName());
        assertEquals(CaseListActivity.class.getName(), click(activity, root, R.id.ll_patient_case).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(activity, root, R.id.iv_tabbar_right).getComponent().getClassName());
        Intent signed = click(activity, root, R.id.ll_contracted_patient);
        assertEquals(BrowserActivity.class.getName(), signed.getComponent().getClassName());
        // This row passes no url extra; BrowserActivity then loads its default page, as
        // BrowserActivityTest checks.
        assertNull(signed.getStringExtra("url"));
        Intent potential = click(activity, root, R.id.ll_potential_users);
        // This row passes the asset page and its title explicitly, unlike the signed-patient row.
        assertEquals("file:///android_asset/userpotential/userlist.html", potential.getStringExtra("url"));
        assertEquals("潜在用户", potential.getStringExtra("title"));
    }
}
