/*
 * Logs in through LoginActivity as a user would, by typing account and password and clicking,
 * against a server reset once for the class. A right password must toast success, start
 * HomeActivity and a service, save the user to UserInfoSP and finish. A wrong password must show
 * the server's message and save nothing. Empty or short input is refused by the activity before
 * any request, so those toasts are read right after the click without waiting.
 */
package com.telvitra.jhzdoctor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.home.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Log-in through LoginActivity, its presenter, the real HTTP stack, the back-end stand-in and prosody. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.freshServer();
    }

    /**
     * Builds a new activity for each attempt, so no field text carries over between calls.
     */
    private static LoginActivity logIn(String account, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_username)).setText(account);
        ((EditText) activity.findViewById(R.id.edt_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
        // runs what the click posted, such as ButterKnife's re-enabling of clicks
        StandIns.idle();
        return activity;
    }

    @Test
    public void rightPasswordOpensHomeAndKeepsTheUser() throws Exception {
        LoginActivity activity = logIn("13800000001", "abc123");
        StandIns.settleUntilToast("登录成功");

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // A started service is expected alongside the home screen; only its presence is checked.
        assertNotNull(shadowOf(activity).getNextStartedService());
        // The saved account shows that UserInfoSP was written from the log-in reply.
        assertEquals("13800000001", UserInfoSP.getUser(activity).getDoctordetailed().getDoctoraccount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity activity = logIn("13800000001", "abc999");
        StandIns.settleUntilToast("密码错误");

        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // Nothing is stored after a refused log-in, so getUser returns null.
        assertNull(UserInfoSP.getUser(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyOrMalformedPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // No settle is needed: these toasts are already set once the click and idle are done. The
        // order covers an empty password, a three-character password, and then an empty account
        // with a valid password.
        logIn("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        logIn("13800000001", "abc");
        assertEquals("请输入6-11英文字符或数字", ShadowToast.getTextOfLatestToast());
        logIn("", "abc123");
        assertEquals("请正确输入账号", ShadowToast.getTextOfLatestToast());
    }
}
