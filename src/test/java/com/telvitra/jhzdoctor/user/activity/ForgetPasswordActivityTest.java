/*
 * Exercises password reset end to end. ForgetPasswordActivity requests an SMS code, the code is
 * read from SmsInbox and the new password is submitted. Logging in through LoginActivity then
 * fails with the old password and succeeds with the new one. The second test walks the form's
 * checks one missing field at a time, then the server's rejection of a wrong code, then the
 * show/hide password toggle. The helpers call StandIns.idle after clicks so work queued by the
 * click runs before assertions.
 */
package com.telvitra.jhzdoctor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password reset: a "find" SMS code, then the new password; the old one stops working. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Called once per class, before the server reset, so codes sent in either test can be
        // read.
        SmsInbox.listen();
        StandIns.freshServer();
    }

    private static void tap(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        StandIns.idle();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Resets toasts first, so the wait below ends only on a toast from this log-in; returns that
     * toast's text.
     */
    private static String logIn(String password) throws Exception {
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_username, "13800000001");
        type(login, R.id.edt_password, password);
        tap(login, R.id.tv_login);
        // Any toast ends the wait; the caller decides whether it was the success or the failure
        // text.
        StandIns.settle(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static ForgetPasswordActivity sendCode() throws Exception {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        type(activity, R.id.edt_mobile, "13800000001");
        tap(activity, R.id.tv_getcode);
        final TextView button = activity.findViewById(R.id.tv_getcode);
        // The countdown text on the button is taken as the sign that the code request went
        // through.
        StandIns.settle(() -> button.getText().toString().endsWith("秒"));
        return activity;
    }

    @Test
    public void newPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        ForgetPasswordActivity activity = sendCode();
        type(activity, R.id.edt_code, SmsInbox.latest("13800000001", "验证码"));
        type(activity, R.id.edt_password, "xyz789");
        tap(activity, R.id.tv_ok);
        StandIns.settleUntilToast("重置成功！");
        assertTrue(activity.isFinishing());

        // The reset is checked from both sides: the old password now gets the wrong-password
        // toast, and the new one logs in.
        assertEquals("密码错误", logIn("abc123"));
        assertEquals("登录成功", logIn("xyz789"));
    }

    @Test
    public void checksWrongCodeAndShowOrHidePassword() throws Exception {
        ForgetPasswordActivity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        // With no phone typed, both the code button and the submit stop at the phone check.
        tap(activity, R.id.tv_getcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Reset so the next assertion cannot pass on the toast left by the code button.
        ShadowToast.reset();
        tap(activity, R.id.tv_ok);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_mobile, "13800000001");
        tap(activity, R.id.tv_ok);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_code, "123456");
        tap(activity, R.id.tv_ok);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_password, "abc");
        tap(activity, R.id.tv_ok);
        // "abc" has three characters, below the six-to-eleven range the toast asks for.
        assertEquals("请输入6-11英文字符或数字", ShadowToast.getTextOfLatestToast());

        activity = sendCode();
        String code = SmsInbox.latest("13800000001", "验证码");
        // Picks a code that cannot match the one sent: if the SMS code is 000000, it types 111111,
        // otherwise 000000.
        type(activity, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.edt_password, "xyz789");
        tap(activity, R.id.tv_ok);
        StandIns.settleUntilToast("验证码错误");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // After a rejected code, the activity stays open so the user can try again.
        assertFalse(activity.isFinishing());

        EditText password = activity.findViewById(R.id.edt_password);
        // Each tap on ll_password flips iv_password's selected state and switches the field
        // between visible and masked text.
        tap(activity, R.id.ll_password);
        assertTrue(activity.findViewById(R.id.iv_password).isSelected());
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        tap(activity, R.id.ll_password);
        assertFalse(activity.findViewById(R.id.iv_password).isSelected());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
