/*
 * Tests the second registration step, RegisterInfoActivity. The first test finishes step 1
 * directly against the server through OkHttp. It fills in the details, turns the birthday wheels,
 * and answers two get-content pickers with a small JPEG written to the cache directory. It then
 * submits and logs in with the initial password sent by SMS. Finally it downloads the saved avatar
 * to confirm it is a JPEG. The second test walks the submit checks one missing detail at a time,
 * then the back key's confirm dialog.
 */
package com.telvitra.jhzdoctor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.common.Constant;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.net.requestparamete.RegisterParams;
import com.telvitra.jhzdoctor.widgets.DateFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Registration, step 2: details, birthday, two pictures, submit; then the new doctor logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterInfoActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        SmsInbox.listen();
        StandIns.freshServer();
    }

    /**
     * Posts JSON straight to the server path and returns the body as text; try-with-resources
     * closes the response even if reading fails.
     */
    private static String post(String path, String json) throws Exception {
        Request request = new Request.Builder().url(Constant.getBasePHPURL() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /** Step 1 done at the stand-in, then the second step opened as RegisterActivity opens it. */
    private static RegisterInfoActivity secondStep(String phone) throws Exception {
        // The code request must come first, because the phone check sends the code just read from
        // SmsInbox.
        post("Sendsms/sendsms", "{\"account\":\"" + phone + "\",\"sendtype\":\"register\"}");
        post("Login/register_phone", "{\"account\":\"" + phone + "\",\"phonecode\":\""
                + SmsInbox.latest(phone, "验证码") + "\"}");
        // Only the account is set, matching what the second step receives from step 1.
        RegisterParams params = new RegisterParams();
        params.setAccount(phone);
        Intent intent = new Intent().putExtra("userinfo", params);
        return Robolectric.buildActivity(RegisterInfoActivity.class, intent).setup().get();
    }

    private static void tap(View view) {
        view.performClick();
        StandIns.idle();
    }

    /** Opens the birthday dialog, turns its wheels to the date and presses OK. */
    private static void pickBirthday(RegisterInfoActivity activity, int year, int month, int day) {
        // The click commits the date dialog fragment, which is then found by its "date" tag.
        tap(activity.findViewById(R.id.tv_birthday));
        DateFragment date = (DateFragment) activity.getSupportFragmentManager().findFragmentByTag("date");
        // Children 0, 1 and 2 of calendar_view are set as year, month and day. The first test's
        // 1980, 6, 15 shows as 1980-6-15, so the month value is used as typed, not zero-based.
        ViewGroup wheels = date.getView().findViewById(R.id.calendar_view);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        ((NumberPicker) wheels.getChildAt(2)).setValue(day);
        tap(date.getView().findViewById(R.id.tv_ok));
    }

    /** Taps the picture view and answers the picker with a small JPEG; waits for the upload. */
    private static void pickPicture(RegisterInfoActivity activity, int id) throws Exception {
        tap(activity.findViewById(id));
        // The picture tap must start a get-content request for a result. The answer is delivered
        // with that same intent so that it reaches the matching request.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File file = new File(activity.getCacheDir(), "photo" + id + ".jpg");
        // An 8 by 8 blue bitmap compressed at quality 90 gives a small real JPEG, whose file URI
        // is returned as the picker's result.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The wait ends once the latest dialog exists and is no longer showing, which the test
        // takes as the upload's end.
        StandIns.settle(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void submittedDoctorLogsInWithTheSmsPassword() throws Exception {
        RegisterInfoActivity activity = secondStep("13800000009");
        ((EditText) activity.findViewById(R.id.edt_username)).setText("李医生");
        ((EditText) activity.findViewById(R.id.edt_hospital)).setText("北京协和医院");
        pickBirthday(activity, 1980, 6, 15);
        // Month and day are written without zero padding.
        assertEquals("1980-6-15", ((TextView) activity.findViewById(R.id.tv_birthday)).getText().toString());
        pickPicture(activity, R.id.civ_avatar);
        pickPicture(activity, R.id.ll_upload);
        // iv_upload is expected to be visible once the credential picture has been picked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_upload).getVisibility());

        tap(activity.findViewById(R.id.tv_ok));
        StandIns.settleUntilToast("注册申请提交成功");
        assertTrue(activity.isFinishing());

        // The initial password exists only in an SMS sent after the submit, so it is read from
        // SmsInbox under its own keyword.
        String password = SmsInbox.latest("13800000009", "初始密码");
        assertNotNull(password);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_username)).setText("13800000009");
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        tap(login.findViewById(R.id.tv_login));
        // "登录成功" comes only after the XMPP log-in of the new doctor's chat account
        StandIns.settleUntilToast("登录成功");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The avatar URL saved at log-in must serve the uploaded file. Its first two bytes, 0xFF
        // and 0xD8, are the JPEG start-of-image marker.
        String avatar = UserInfoSP.getUser(login).getDoctordetailed().getDoctorimg();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            byte[] jpeg = response.body().bytes();
            assertEquals(200, response.code());
            assertEquals(0xFF, jpeg[0] & 0xFF);
            assertEquals(0xD8, jpeg[1] & 0xFF);
        }
    }

    @Test
    public void eachMissingDetailIsAskedForAndBackAsksFirst() throws Exception {
        // A RegisterParams without an account is refused at submit with the user-name toast.
        RegisterInfoActivity noAccount = Robolectric.buildActivity(RegisterInfoActivity.class,
                new Intent().putExtra("userinfo", new RegisterParams())).setup().get();
        tap(noAccount.findViewById(R.id.tv_ok));
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());

        RegisterInfoActivity activity = secondStep("13800000008");
        tap(activity.findViewById(R.id.tv_ok));
        assertEquals("请输入生日", ShadowToast.getTextOfLatestToast());
        // A birthday in 2100 is refused with a toast, and the date dialog is then dismissed by
        // hand before picking again.
        pickBirthday(activity, 2100, 1, 1);
        assertEquals("选择日期有误", ShadowToast.getTextOfLatestToast());
        ((DateFragment) activity.getSupportFragmentManager().findFragmentByTag("date")).dismiss();
        pickBirthday(activity, 1975, 2, 3);
        // After the birthday, the checks run in order: name, avatar, credential picture, then
        // hospital. Each fix moves the toast on to the next check.
        tap(activity.findViewById(R.id.tv_ok));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.edt_username)).setText("赵医生");
        tap(activity.findViewById(R.id.tv_ok));
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());
        pickPicture(activity, R.id.civ_avatar);
        tap(activity.findViewById(R.id.tv_ok));
        assertEquals("请上传相关资质", ShadowToast.getTextOfLatestToast());
        pickPicture(activity, R.id.ll_upload);
        tap(activity.findViewById(R.id.tv_ok));
        assertEquals("请输入所属医院", ShadowToast.getTextOfLatestToast());

        // Back asks; cancel stays, OK goes back to step 1
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back is sent as a key-down then a key-up. The confirm dialog shows, and the activity
        // does not finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertFalse(activity.isFinishing());
        // Cancel closes the dialog, and the activity stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIns.idle();
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // OK finishes the activity and starts RegisterActivity, which returns the user to step 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.idle();
        assertTrue(activity.isFinishing());
        assertEquals(RegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
