/*
 * Tests a patient's ECG record list, opened with the same patient the case-list test builds. Three
 * records load at first, and a date picked on the wheel dialog filters them. A future date is
 * refused, and the "all" button clears the filter. The family popup switches to a member's record,
 * whose row opens the detail with matching extras. An offline pull-up ends with the load footer
 * hidden. The open() helper fills the activity and list fields, each test calls it first, and
 * login runs before each test.
 */
package com.telvitra.jhzdoctor.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.widgets.gregorianlunarcalendarview.view.GregorianLunarCalendarView;
import com.scwang.smartrefresh.layout.api.RefreshFooter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** A patient's ECG records: the list, the date filter and "all", the family switch. */
@RunWith(RobolectricTestRunner.class)
public class EcgListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.freshServer();
    }

    @Before
    public void logIn() throws Exception {
        StandIns.logIn(RuntimeEnvironment.getApplication());
    }

    private EcgListActivity activity;
    private RecyclerView rv;

    private void open() throws Exception {
        // The patient extra comes from the case-list helper, so both screens work on the same
        // patient.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcgListActivity.class)
                .putExtra("patient", CaseListActivityTest.patient101());
        activity = Robolectric.buildActivity(EcgListActivity.class, intent).setup().get();
        rv = activity.findViewById(R.id.recycler_view);
        // Three records is the unfiltered count; the date test returns to it after "all".
        StandIns.settle(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(3, rv.getAdapter().getItemCount());
    }

    /** Picks a day on the date dialog's wheel and presses 确定. */
    private void pickDate(int year, int month, int day) {
        // The date text opens a dialog fragment tagged "date"; idle lets the fragment transaction
        // run so that findFragmentByTag can find it.
        activity.findViewById(R.id.tv_ecg_date).performClick();
        StandIns.idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("date");
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, so month 12 goes in as 11; init then sets the wheel to
        // that day before OK is pressed.
        c.set(year, month - 1, day);
        ((GregorianLunarCalendarView) dialog.getView().findViewById(R.id.calendar_view)).init(c);
        dialog.getView().findViewById(R.id.tv_ok).performClick();
        StandIns.idle();
    }

    @Test
    public void aDateFiltersAFutureDateIsRefusedAndAllClearsTheFilter() throws Exception {
        open();
        // Rows 0 and 1 differ in duration, which is how the single filtered row is identified
        // later.
        assertEquals("检测时长：30秒", CaseListActivityTest.text(activity, rv, 0, R.id.tv_ecg_testlong));
        assertEquals("检测时长：60秒", CaseListActivityTest.text(activity, rv, 1, R.id.tv_ecg_testlong));

        Calendar tomorrow = Calendar.getInstance();
        // Tomorrow is computed from today, so the refusal holds whenever the test runs, and after
        // it the date text keeps its placeholder.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
        assertEquals("选择日期有误", ShadowToast.getTextOfLatestToast());
        assertEquals("选择日期", ((TextView) activity.findViewById(R.id.tv_ecg_date)).getText().toString());

        pickDate(2026, 12, 5);
        StandIns.settle(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(1, rv.getAdapter().getItemCount());
        // The day is written without zero padding, so the 5th shows as 5, not 05.
        assertEquals("2026-12-5", ((TextView) activity.findViewById(R.id.tv_ecg_date)).getText().toString());
        assertEquals("检测时长：60秒", CaseListActivityTest.text(activity, rv, 0, R.id.tv_ecg_testlong));

        // "All" resets the date text to its placeholder and reloads all three records.
        activity.findViewById(R.id.tv_ecg_all).performClick();
        StandIns.idle();
        StandIns.settle(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("选择日期", ((TextView) activity.findViewById(R.id.tv_ecg_date)).getText().toString());
    }

    @Test
    public void theFamilySwitchListsTheMembersRecordsAndARowOpensItsDetail() throws Exception {
        open();
        activity.findViewById(R.id.iv_tabbar_right).performClick();
        StandIns.idle();
        final ListView lv = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_record_sort);
        StandIns.settle(() -> lv.getAdapter().getCount() == 2);
        // Position 1 is the family member, who has one ECG record.
        lv.performItemClick(null, 1, 1);
        StandIns.settle(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(1, rv.getAdapter().getItemCount());

        // Called only to lay out the list, so that the row's view holder exists for the click.
        CaseListActivityTest.text(activity, rv, 0, R.id.tv_ecg_testlong);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        StandIns.idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(EcgDetailActivity.class.getName(), next.getComponent().getClassName());
        // The userid stays the patient's, while associatedid is the member's id and type is "1",
        // as with the member's case record in the case-list test.
        assertEquals("1797261600000", next.getStringExtra("ecgid"));
        assertEquals("101", next.getStringExtra("userid"));
        assertEquals("1", next.getStringExtra("type"));
        assertEquals("201", next.getStringExtra("associatedid"));
    }

    @Test
    public void aPullUpThatFailsOfflineEndsItsFooter() throws Exception {
        open();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the pull-up fails with the offline toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        CaseListActivityTest.pullUp(activity, rv);
        StandIns.settleUntilToast("当前网络不可用，请检查网络情况");
        assertEquals("当前网络不可用，请检查网络情况", ShadowToast.getTextOfLatestToast());
        ViewGroup layout = activity.findViewById(R.id.refresh_layout);
        // The loop checks each direct child of the refresh layout that implements RefreshFooter; a
        // footer still visible after the failure would fail the assert.
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof RefreshFooter) {
                assertEquals(View.INVISIBLE, layout.getChildAt(i).getVisibility());
            }
        }
    }
}
