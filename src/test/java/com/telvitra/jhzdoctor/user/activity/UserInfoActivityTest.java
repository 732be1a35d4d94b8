/*
 * Logs a doctor in, opens UserInfoActivity and checks the saved details, then follows the city row
 * through CityActivity and back. The round trip is wired by hand. The intent that UserInfoActivity
 * starts for a result is reused to build CityActivity. The result CityActivity sets is then handed
 * back with receiveResult. Result code 10002 and the extra key spelled citiyid must match on both
 * sides.
 */
package com.telvitra.jhzdoctor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The doctor's saved details, and a city picked in CityActivity from the city file the app ships. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.freshServer();
    }

    /**
     * Reads a view's text as a String; throws ClassCastException if the id is not a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDoctorAndThePickedCity() throws Exception {
        StandIns.logIn(RuntimeEnvironment.getApplication());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("王医生", text(info, R.id.tv_name));
        assertEquals("北京天坛医院", text(info, R.id.tv_hospital));
        assertEquals("心内科", text(info, R.id.tv_department));
        assertEquals("13800000001", text(info, R.id.tv_account));

        info.findViewById(R.id.ll_city).performClick();
        // The request intent is kept because receiveResult later pairs the result with it.
        Intent request = shadowOf(info).getNextStartedActivityForResult().intent;
        CityActivity city = Robolectric.buildActivity(CityActivity.class, request).setup().get();
        // Runs pending main-looper work so the list's adapter is filled before its groups are
        // counted.
        StandIns.idle();
        ExpandableListView list = (ExpandableListView) city.findViewById(R.id.elv_drawer_city);
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());

        // 浙江省 (group 3) -> 宁波市: flat rows 北京市, 上海市, 河北省, 浙江省, 杭州市, 宁波市
        list.expandGroup(3);
        // The position counts visible rows from zero across groups and expanded children, so 5
        // lands on group 3's second child; the id argument 0 is not checked.
        list.performItemClick(new View(city), 5, 0);
        assertEquals(10002, shadowOf(city).getResultCode());
        Intent result = shadowOf(city).getResultIntent();
        // The id travels under the key spelled citiyid, and the receiver must read it with the
        // same spelling.
        assertEquals("330200", result.getStringExtra("citiyid"));
        assertTrue(city.isFinishing());

        // Delivers the result to UserInfoActivity, which shows province and city joined by one
        // space.
        shadowOf(info).receiveResult(request, 10002, result);
        assertEquals("浙江省 宁波市", text(info, R.id.tv_city));
    }
}
