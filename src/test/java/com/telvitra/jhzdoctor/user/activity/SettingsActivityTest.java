/*
 * Drives SettingsActivity under Robolectric after a login through StandIns, clicking its rows and
 * checking what each click leaves behind: a dialog, a toast, deleted cache files or started
 * activities. The server starts once for the class, so both tests share it. The update test polls
 * with StandIns.settle until a dialog exists, because it does not exist right after the click. The
 * other test runs its clicks in a fixed order (cache, about, logout), and each reads the next
 * started activity.
 */
package com.telvitra.jhzdoctor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.service.ChatService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Settings: the update check against the stand-in, clearing the cache, about, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before the first test, not before each, so both tests talk to the same server.
        StandIns.freshServer();
    }

    private static SettingsActivity open() throws Exception {
        // Logs in first, so a saved user exists when setup() takes the activity through create,
        // start and resume.
        StandIns.logIn(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void newerOptionalVersionIsOfferedWithCancel() throws Exception {
        SettingsActivity activity = open();
        activity.findViewById(R.id.ll_check_update).performClick();
        // The dialog is not there right after the click, so settle polls until Robolectric has
        // recorded one.
        StandIns.settle(() -> ShadowDialog.getLatestDialog() != null);

        // The cast expects the support-library AlertDialog and throws ClassCastException if
        // another dialog type is shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // seed: versionsn 1.1 against the app's 1.0, ismandatory "0"
        assertEquals("1. 首页显示最新咨询\n2. 修复已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("立即更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button is what marks this offer as optional in the test, alongside the
        // positive one.
        assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void clearCacheAboutAndLogout() throws Exception {
        SettingsActivity activity = open();
        File cached = new File(activity.getCacheDir(), "img.tmp");
        // createNewFile returns false if the file already exists, so this also proves the cache
        // starts without img.tmp.
        assertTrue(cached.createNewFile());
        activity.findViewById(R.id.ll_clear_cache).performClick();
        // The click must delete files lying directly in getCacheDir(); the toast text comes from
        // Robolectric's record of the latest toast.
        assertFalse(cached.exists());
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ll_about).performClick();
        // getNextStartedActivity removes the intent it returns, so the logout check below sees
        // only the intent started after this one.
        assertEquals(AboutUsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tv_logout).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logout both starts LoginActivity and finishes the settings screen.
        assertTrue(activity.isFinishing());
        // the login screen forgets the user and stops the chat service
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Building LoginActivity fresh runs its create path, after which no saved user is left.
        assertNull(UserInfoSP.getUser(login));
        assertEquals(ChatService.class.getName(), shadowOf(login).getNextStoppedService().getComponent().getClassName());
    }
}
