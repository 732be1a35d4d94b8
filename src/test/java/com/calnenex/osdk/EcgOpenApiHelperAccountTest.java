/*
 * Tests EcgOpenApiHelper's start-up, registration, login and network receiver against a local
 * server set up once for the class, so accounts registered by one test stay for the next. Each
 * test begins with OsdkTests.restart(), which gives the EcgManager core whose fields are checked,
 * and it finishes the SDK afterwards if it was started. Callbacks and broadcasts append to heard,
 * and next(n) waits for and returns the n-th entry.
 */
package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.calnenex.osdk.beans.LoginErr;
import com.calnenex.osdk.beans.RegisterErr;
import com.calnenex.osdk.beans.RegisterInfo;
import com.telvitra.jhzdoctor.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The facade's start, accounts and network receiver, against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EcgOpenApiHelperAccountTest {
    private final EcgOpenApiHelper sdk = EcgOpenApiHelper.getInstance();
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Reassigned after each OsdkTests.restart() call, so checks read the core that the latest
     * restart returned.
     */
    private EcgManager core;

    @BeforeClass
    public static void cloud() throws Exception {
        StandIns.freshServer();
    }

    @Before
    public void start() throws Exception {
        core = OsdkTests.restart();
    }

    @After
    public void finish() throws Exception {
        // Only a started SDK with an upload worker is finished, so tests that never called
        // initOsdk skip this.
        if (core.initialized.get() && core.uploadWorker.worker != null) {
            sdk.finishSdk();
        }
    }

    private final EcgOpenApiCallback.RegisterCallback register = new EcgOpenApiCallback.RegisterCallback() {
        @Override
        public void registerOk() {
            heard.add("registered");
        }

        @Override
        public void registerFailed(RegisterErr err) {
            heard.add(err.getCode() + " " + err.getMsg());
        }
    };

    private final EcgOpenApiCallback.LoginCallback login = new EcgOpenApiCallback.LoginCallback() {
        @Override
        public void loginOk() {
            heard.add("logged in");
        }

        @Override
        public void loginFailed(LoginErr err) {
            heard.add(err.getCode() + " " + err.getMsg());
        }
    };

    private String next(int count) throws InterruptedException {
        OsdkTests.until(() -> heard.size() >= count);
        // Counts from 1: next(3) waits for three entries and returns the third.
        return heard.get(count - 1);
    }

    private static String initFails(Context context, String key, String secret) {
        try {
            EcgOpenApiHelper.getInstance().initOsdk(context, key, secret);
            // fail() throws an AssertionError, which is an Error and so escapes the catch below;
            // only initOsdk's own exceptions yield a message.
            fail("initOsdk passed");
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @Test
    public void initRefusesAMissingKeySecretOrPermissionThenSetsUpOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An empty key is refused like a missing one.
        assertEquals("appId==null", initFails(app, "", "secret"));
        assertEquals("appSecret==null", initFails(app, "key1", null));
        // the app's own manifest lacks what the SDK asks for
        assertEquals("not register :android.permission.ACCESS_WIFI_STATE", initFails(app, "key1", "secret"));
        assertFalse(core.initialized.get());

        // OsdkTests.app() passes the permission check; the second call changes nothing, as appId
        // stays key1.
        sdk.initOsdk(OsdkTests.app(), "key1", "secret");
        sdk.initOsdk(app, "key2", "other");
        assertEquals("key1", core.appId);
        // The record directory exists under /ecgvendor/osdk/ followed by the package name.
        assertTrue(new File(core.recordDir).isDirectory());
        assertTrue(core.recordDir.endsWith("/ecgvendor/osdk/" + app.getPackageName()));
        assertEquals(EcgOpenApiHelper.DEVICE.CONNECT_TYPE_BLUETOOTH_DUAL, sdk.getDeviceType());
        assertTrue(core.uploadWorker.worker.isAlive());
        assertEquals("SDK:2.0.0,SDK_Jar:1.4.1", EcgOpenApiHelper.getOsdkVer());

        // Kept before finishSdk so the test can join the thread and see it end within 2 s.
        Thread uploads = core.uploadWorker.worker;
        sdk.finishSdk();
        uploads.join(2000);
        assertFalse(uploads.isAlive());
        sdk.finishSdk(); // a second finish does nothing
        sdk.close();
        // After close, no device is ready and the serial number is null.
        assertFalse(sdk.isDeviceReady());
        assertNull(sdk.getDeviceSN());
    }

    @Test
    public void registrationChecksTheFieldsAndTheCloudRefusesATakenName() throws Exception {
        RegisterInfo info = new RegisterInfo();
        info.userName = "wang hong";
        // Correcting each field reveals the next check. A space in the name gives 30011, then no
        // password 30012, sex "3" 30014, age 121 30013, phone "12345" 30015 and an email with
        // nothing after @ 30016. When every field passes, the result is 30010.
        assertEquals(30011, info.checkParams());
        info.userName = "wanghong";
        assertEquals(30012, info.checkParams());
        info.password = "secret88";
        info.sex = "3";
        assertEquals(30014, info.checkParams());
        info.sex = RegisterInfo.FAMALE;
        info.age = 121;
        assertEquals(30013, info.checkParams());
        info.age = 36;
        info.phone = "12345";
        assertEquals(30015, info.checkParams());
        // Spaces, a plus sign and dashes are allowed in a phone number.
        info.phone = "+86 138-0013-8000";
        info.email = "wanghong@";
        assertEquals(30016, info.checkParams());
        info.email = "wanghong@example.com";
        assertEquals(30010, info.checkParams());

        sdk.registerUser(info, null); // only logged
        sdk.registerUser(info, register);
        // Before initOsdk, registration fails with 10001.
        assertEquals("10001  OSDK 未初始化", next(1));
        sdk.initOsdk(OsdkTests.app(), "key1", "secret");
        info.age = 200;
        // registerUser checks the fields itself, refusing age 200 with 10002.
        sdk.registerUser(info, register);
        assertEquals("10002 参数缺失 或 格式错误", next(2));
        info.age = 36;
        sdk.registerUser(info, register);
        assertEquals("registered", next(3));
        // Registering the same user name twice is refused with 30001; a new name then succeeds.
        sdk.registerUser(info, register);
        assertEquals("30001 用户已存在", next(4));
        info.userName = "liqiang";
        sdk.registerUser(info, register);
        assertEquals("registered", next(5));
    }

    @Test
    public void loginChecksThePasswordAndAutoLoginLogsInOnTheNextStart() throws Exception {
        Application app = OsdkTests.app();
        sdk.initOsdk(app, "key1", "secret");
        sdk.login("ecgdemo", "ecg12345", null); // refused, no crash
        // A wrong password gives 40001 and an unknown user 40002; the server's ecgdemo account
        // logs in with ecg12345 as user id 501.
        sdk.login("ecgdemo", "wrong", login);
        assertEquals("40001 用户名或密码错误", next(1));
        assertFalse(sdk.isLogin());
        sdk.login("nobody", "ecg12345", login);
        assertEquals("40002 用户不存在", next(2));
        sdk.login("ecgdemo", "ecg12345", login);
        assertEquals("logged in", next(3));
        assertTrue(sdk.isLogin());
        assertEquals("501", core.userStore.getUserId());
        // Auto-login is off until setAutoLogin(true).
        assertFalse(sdk.isAutoLogin());
        sdk.setAutoLogin(true);
        assertTrue(sdk.isAutoLogin());

        // the next start logs in again with the stored account and tells it by broadcast
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 marks a broadcast without a code extra.
                heard.add("auto " + intent.getIntExtra("code", -1));
            }
        }, new IntentFilter(EcgOpenApiHelper.ECG_LOGIN_MESSAGE));
        core = OsdkTests.restart();
        sdk.initOsdk(app, "key1", "secret");
        // isLogin() is already true right after initOsdk returns, and code 0 arrives by broadcast.
        assertTrue(sdk.isLogin());
        assertEquals("auto 0", next(4));

        // offline, the stored account is used, and a login asked for fails
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        core = OsdkTests.restart();
        sdk.initOsdk(app, "key1", "secret");
        assertEquals("auto 0", next(5));
        sdk.login("ecgdemo", "ecg12345", login);
        assertEquals("10008 网络错误", next(6));

        sdk.loginOut();
        assertFalse(sdk.isLogin());
        // loginOut also empties the stored user info.
        assertTrue(core.userStore.getUserInfo().isEmpty());
    }

    @Test
    public void aCallersReceiverHearsTheNetworkComeAndGo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver is registered with the filter that the class itself provides.
        app.registerReceiver(new NetworkMonitor.ConnectivityReceiver() {
            @Override
            protected void onNetworkConnected() {
                heard.add("connected");
            }

            @Override
            protected void onNetworkDisconnected() {
                heard.add("disconnected");
            }
        }, NetworkMonitor.ConnectivityReceiver.connectivityFilter);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // Mobile connected while Wi-Fi is disconnected is enough for onNetworkConnected.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("connected", next(1));
        // With both networks down, the next broadcast brings onNetworkDisconnected.
        shadowOf(mobile).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("disconnected", next(2));
    }
}
