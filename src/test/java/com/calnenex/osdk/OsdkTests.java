package com.calnenex.osdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.calnenex.osdk.beans.LoginErr;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * What the SDK's tests share: a caller's app that declares the permissions the SDK asks for, a
 * fresh SDK core for each test (as a new process would have), and waiting for callbacks.
 */
final class OsdkTests {
    static final String[] PERMISSIONS = {"android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.INTERNET",
            "android.permission.MOUNT_UNMOUNT_FILESYSTEMS", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private OsdkTests() {
    }

    /** The caller's app with the SDK's permissions in its manifest. */
    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.requestedPermissions = PERMISSIONS;
        return app;
    }

    /** Starts the SDK afresh, as the caller's process starting again would. */
    static EcgManager restart() throws Exception {
        EcgManager old = EcgManager.getInstance();
        if (old.uploadWorker != null && old.uploadWorker.worker != null) {
            old.uploadWorker.stop();
        }
        Field instance = EcgManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field core = EcgOpenApiHelper.class.getDeclaredField("sdkCore");
        core.setAccessible(true);
        core.set(EcgOpenApiHelper.getInstance(), EcgManager.getInstance());
        return EcgManager.getInstance();
    }

    /** Logs the cloud's seeded user in and waits until it is. */
    static void logIn() throws InterruptedException {
        AtomicBoolean in = new AtomicBoolean();
        EcgOpenApiHelper.getInstance().login("ecgdemo", "ecg12345", new EcgOpenApiCallback.LoginCallback() {
            @Override
            public void loginOk() {
                in.set(true);
            }

            @Override
            public void loginFailed(LoginErr err) {
            }
        });
        until(in::get);
    }

    /** Runs the main looper, its clock in step with the real one, until done holds, or 40 s. */
    static void until(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 40000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }
}
