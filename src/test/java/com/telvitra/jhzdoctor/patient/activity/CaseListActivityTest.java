/*
 * Exercises the case-record screen in its two modes. Opened without a patient, it pages through
 * every patient's records ten at a time. Opened with a patient, it shows that patient's records
 * and switches to a family member through a popup list. One helper lays out the list and reads a
 * row's text, and another simulates a finger pull-up; the ECG list test reuses both. The server
 * starts once per class and login runs before each test, so both tests share the same server data.
 */
package com.telvitra.jhzdoctor.patient.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Case records: all patients' from the profile tab, one patient's with the family switch, the detail. */
@RunWith(RobolectricTestRunner.class)
public class CaseListActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StandIns.freshServer();
    }

    @Before
    public void logIn() throws Exception {
        // Runs before each test, so both tests start logged in whichever order JUnit picks.
        StandIns.logIn(RuntimeEnvironment.getApplication());
    }

    /** 张三 as the chat hands him over: his own consultation order 1001. */
    static ConsultationorderlistBean patient101() {
        // The ECG list test reuses this patient, so a change here alters what both classes load.
        ConsultationorderlistBean p = new ConsultationorderlistBean();
        p.setConsultationorderid("1001");
        p.setUserid("101");
        p.setUseruuid("u101aa");
        p.setUsername("张三");
        p.setPhone("13900000101");
        p.setType("0");
        p.setFamilymembersid("");
        return p;
    }

    static String text(Activity a, RecyclerView rv, int row, int id) {
        // Width is fixed at 720 px and height is AT_MOST 20000, so the list measures to its
        // content; laying out at the measured height binds the rows before the view holder is
        // looked up.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 720, rv.getMeasuredHeight());
        return ((TextView) rv.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /** A finger pulling the list up from its last row. */
    static void pullUp(Activity a, RecyclerView rv) {
        // Scrolling to the last row first puts the list at its end, where an upward drag counts as
        // a pull-up for the next page and not as a plain scroll.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        StandIns.idle();
        View root = a.getWindow().getDecorView();
        int[] loc = new int[2];
        rv.getLocationInWindow(loc);
        float x = loc[0] + rv.getWidth() / 2f;
        // The touch starts at four fifths of the list's height in window coordinates, then ten
        // moves of 40 px each take the finger 400 px up before it lifts; for example, a list at
        // y=100 with height 1000 starts at y=900 and lifts at y=500.
        float y = loc[1] + rv.getHeight() * 4 / 5f;
        long t0 = SystemClock.uptimeMillis();
        // Events go through the window's decor view, so the refresh layout around the list
        // receives them as it would a real touch; all of them share one time stamp.
        root.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    @Test
    public void allPatientsTenAPageMoreOnPullUpAndARowOpensItsDetail() throws Exception {
        CaseListActivity a = Robolectric.buildActivity(CaseListActivity.class).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The first page holds ten rows, so the wait for 10 is the sign that it loaded.
        StandIns.settle(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals(10, rv.getAdapter().getItemCount());
        // newest first; rows of both patients and of 张三's son
        assertEquals("失眠", text(a, rv, 0, R.id.tv_patient_label));
        assertEquals("本人：李四", text(a, rv, 0, R.id.tv_patient_family));
        assertEquals("亲属：张小明", text(a, rv, 2, R.id.tv_patient_family));
        assertEquals("男", text(a, rv, 1, R.id.tv_patient_age));

        // a pull-up that fails offline leaves the next one to load page 2
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after the offline pull-up.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is what the connectivity check sees as offline; the failed pull-up
        // must not advance the page, which the eleventh row loaded afterwards shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        pullUp(a, rv);
        StandIns.settleUntilToast("当前网络不可用，请检查网络情况");
        assertEquals("当前网络不可用，请检查网络情况", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        pullUp(a, rv);
        // Eleven rows: the second page adds one record to the first ten.
        StandIns.settle(() -> rv.getAdapter().getItemCount() == 11);
        assertEquals("高血压", text(a, rv, 10, R.id.tv_patient_label));

        // Row 2 belongs to a relative, and its intent carries its case id and type "1", the same
        // type the family member's row gives in the other test.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("308", next.getStringExtra("caseid"));
        assertEquals("1", next.getStringExtra("type"));
        CaseDetailActivity d = Robolectric.buildActivity(CaseDetailActivity.class, next).setup().get();
        final TextView label = d.findViewById(R.id.tv_case_label);
        // The detail loads in the background, so the test waits on the label text before reading
        // the other fields.
        StandIns.settle(() -> "体检".equals(label.getText().toString()));
        assertEquals("心电图正常，血压正常。", ((TextView) d.findViewById(R.id.tv_case_detail)).getText().toString());
        assertEquals("张小明", ((TextView) d.findViewById(R.id.tv_patient_name)).getText().toString());
    }

    @Test
    public void onePatientsRecordsSwitchToAFamilyMemberAndBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaseListActivity.class).putExtra("patient", patient101());
        CaseListActivity a = Robolectric.buildActivity(CaseListActivity.class, intent).setup().get();
        final RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Opened with the patient, the list holds only that patient's own six records.
        StandIns.settle(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals(6, rv.getAdapter().getItemCount());
        assertEquals("头晕", text(a, rv, 0, R.id.tv_patient_label));

        // The toolbar's right icon opens a popup listing the patient and his family member; the
        // list fills in the background, hence the wait for two entries.
        a.findViewById(R.id.iv_tabbar_right).performClick();
        StandIns.idle();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        final ListView lv = pop.getContentView().findViewById(R.id.lv_record_sort);
        StandIns.settle(() -> lv.getAdapter().getCount() == 2);
        assertEquals("张三", lv.getAdapter().getItem(0));
        assertEquals("张小明", lv.getAdapter().getItem(1));
        // Position 1 is the family member; picking it reloads the list with that member's two
        // records.
        lv.performItemClick(null, 1, 1);
        StandIns.settle(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("体检", text(a, rv, 0, R.id.tv_patient_label));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("type"));

        // the next popup keeps the pick; the patient's own row switches back
        a.findViewById(R.id.iv_tabbar_right).performClick();
        StandIns.idle();
        final ListView lv2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_record_sort);
        StandIns.settle(() -> lv2.getAdapter().getCount() == 2);
        // The checked position carries over to the new popup, so position 1 is still marked;
        // picking position 0 goes back to the patient's six records.
        assertEquals(1, lv2.getCheckedItemPosition());
        lv2.performItemClick(null, 0, 0);
        StandIns.settle(() -> rv.getAdapter().getItemCount() == 6);
        assertEquals(6, rv.getAdapter().getItemCount());
    }
}
