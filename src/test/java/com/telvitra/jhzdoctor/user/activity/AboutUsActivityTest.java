/*
 * Checks AboutUsActivity's version text and its contact dialog, found under the tag "contract",
 * whose rows start phone calls. tapContact opens the dialog, taps one row and returns the next
 * activity the application started. Without CALL_PHONE, the tap yields the app-details settings
 * intent; after granting, it yields ACTION_CALL with a tel URI.
 */
package com.telvitra.jhzdoctor.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About: the version, and the contact dialog that dials once CALL_PHONE is granted. */
@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

    /**
     * Idles after each click, so the dialog fragment's transaction commits and its view exists
     * before the row lookup, and so the row's start has happened before it is read.
     */
    private static Intent tapContact(AboutUsActivity activity, int row) {
        activity.findViewById(R.id.ll_contact).performClick();
        StandIns.idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("contract");
        dialog.getView().findViewById(row).performClick();
        StandIns.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheVersionAndDialsOnlyWithPermission() throws Exception {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

        // not granted: the app's settings page opens so the user can grant it
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, tapContact(activity, R.id.ll_consult1).getAction());

        // Granting through the application shadow makes later permission checks pass. A different
        // row is tapped, so the two outcomes come from separate entries.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = tapContact(activity, R.id.ll_consult2);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0002", call.getData().toString());
    }
}
