/*
 * Tests the first registration step. RegisterActivity requests an SMS code, the code is read back
 * from SmsInbox, and a correct code starts RegisterInfoActivity with the phone in a RegisterParams
 * extra. The server's messages for a wrong code and for an already registered phone must appear as
 * toasts. A malformed phone must be refused in the activity, so no SMS is recorded for it. Each
 * test uses a different phone number under the class's single server reset.
 */
package com.telvitra.jhzdoctor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.net.requestparamete.RegisterParams;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration, step 1: SMS code from the stand-in, then the phone and code check. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SmsInbox.listen();
        StandIns.freshServer();
    }

    private static void tap(RegisterActivity activity, int id) {
        activity.findViewById(id).performClick();
        StandIns.idle();
    }

    private static void type(RegisterActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks for a code for phone and waits until the button counts down. */
    private static String sendCode(final RegisterActivity activity, String phone) throws Exception {
        // Returns the latest code SmsInbox holds for the phone, read only after the button has
        // started counting down.
        type(activity, R.id.edt_mobile, phone);
        tap(activity, R.id.tv_getcode);
        final TextView button = activity.findViewById(R.id.tv_getcode);
        StandIns.settle(() -> button.getText().toString().endsWith("秒"));
        // The whole text must be digits followed by the seconds mark; a mere ending match could
        // pass on other text.
        assertTrue(button.getText().toString().matches("\\d+秒"));
        return SmsInbox.latest(phone, "验证码");
    }

    @Test
    public void codeFromTheSmsOpensTheSecondStepWithThePhone() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = sendCode(activity, "13800000009");
        type(activity, R.id.edt_code, code);
        tap(activity, R.id.tv_next);
        // The activity finishing marks that the code was accepted; the started intent is read only
        // after that.
        StandIns.settle(activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000009", ((RegisterParams) next.getSerializableExtra("userinfo")).getAccount());
    }

    @Test
    public void wrongCodeOrRegisteredPhoneShowsTheServersMessage() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = sendCode(activity, "13800000008");
        // Types a code that cannot match the sent one, as 111111 when the real code is 000000 and
        // 000000 otherwise.
        type(activity, R.id.edt_code, code.equals("000000") ? "111111" : "000000");
        tap(activity, R.id.tv_next);
        StandIns.settleUntilToast("验证码错误");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // The phone changes while the wrong code stays in the field; for this number, the server's
        // registered-phone message is expected instead of the code message.
        type(activity, R.id.edt_mobile, "13800000001");
        tap(activity, R.id.tv_next);
        StandIns.settleUntilToast("该手机号已注册");
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        // Neither rejection started the second step.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingOrMalformedInputIsRefusedBeforeAnyRequest() throws Exception {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Seven digits fail the phone check, so the code button shows the phone toast and sends
        // nothing.
        type(activity, R.id.edt_mobile, "1380000");
        tap(activity, R.id.tv_getcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        type(activity, R.id.edt_mobile, "");
        tap(activity, R.id.tv_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_mobile, "13800000007");
        tap(activity, R.id.tv_next);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // No code exists for the short number, which shows the check ran before any request.
        assertNull(SmsInbox.latest("1380000", "验证码"));
    }
}
