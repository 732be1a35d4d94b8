/*
 * Drives one end-to-end close of a consultation order through the screens and the HTTP server that
 * StandIns starts. It logs in and loads the order list, then opens the close screen for an
 * in-progress order built in code. It checks that the close button is clickable only while both
 * case fields hold text, then closes the order. The same list activity is then refreshed, the
 * patient's case list is opened, and the close is retried to see the refusal. The single test's
 * steps share one server state, so each step relies on what the previous one changed, and their
 * order matters.
 */
package com.telvitra.jhzdoctor.order.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.patient.activity.CaseListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Closing an order through OrderCloseActivity, OrderPresenter, OrderModel, real HTTP and the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderCloseActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before the class's only test, so the close, the refreshed list, the case list
        // and the second close all act on one server state.
        StandIns.freshServer();
    }

    /** Order 1002 of 李四, in progress, as the consultation list hands it to the chat. */
    private static ConsultationorderlistBean order1002() {
        // The close screen and the case list read the patient and the order id from this object,
        // so its order id is the one the list and the second close check against.
        ConsultationorderlistBean patient = new ConsultationorderlistBean();
        patient.setConsultationorderid("1002");
        patient.setConsultationstatus("1");
        patient.setUserid("102");
        patient.setUseruuid("u102bb");
        patient.setUsername("李四");
        patient.setPhone("13900000102");
        patient.setAddress("北京市丰台区");
        patient.setAge("1972-09-03");
        patient.setType("0");
        patient.setFamilymembersid("");
        return patient;
    }

    private static Intent intent(Class<?> activity) {
        // Both OrderCloseActivity and CaseListActivity get this same order under the "patient"
        // extra, so the case list and the second close refer to the patient and order just closed.
        return new Intent(RuntimeEnvironment.getApplication(), activity).putExtra("patient", order1002());
    }

    @Test
    public void closeNeedsBothCaseFieldsThenSettlesTheOrder() throws Exception {
        StandIns.logIn(RuntimeEnvironment.getApplication());
        // The list is built before the close so that its later refresh shows the changed order;
        // waiting for 6 rows makes sure the first load has landed before the close changes server
        // data.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        final RecyclerView list = orders.findViewById(R.id.recycler_view);
        StandIns.settle(() -> list.getAdapter().getItemCount() == 6);

        final OrderCloseActivity activity = Robolectric.buildActivity(OrderCloseActivity.class, intent(OrderCloseActivity.class)).setup().get();
        assertEquals("李四", ((TextView) activity.findViewById(R.id.tv_patient_name)).getText().toString());
        // The age text depends on today's date, so it is computed with the list test's helper
        // instead of being fixed.
        assertEquals(OrderListActivityTest.age("1972-09-03"), ((TextView) activity.findViewById(R.id.tv_patient_age)).getText().toString());
        TextView close = activity.findViewById(R.id.tv_order_close);
        EditText label = activity.findViewById(R.id.edt_case_label);
        EditText detail = activity.findViewById(R.id.edt_case_detail);
        // Clickability is checked after each edit: both empty, label only, both filled, label
        // cleared, label restored; the button must follow both fields on every change, not only
        // the first time both are filled.
        assertFalse(close.isClickable());
        label.setText("心绞痛");
        assertFalse(close.isClickable());
        detail.setText("胸痛缓解，继续服药");
        assertTrue(close.isClickable());
        label.setText("");
        assertFalse(close.isClickable());
        label.setText("心绞痛");
        assertTrue(close.isClickable());

        // The click sends the close request; StandIns.idle runs pending main-thread work, and the
        // screen finishing is the sign of success the test waits on, while the refused close later
        // leaves its screen open.
        close.performClick();
        StandIns.idle();
        StandIns.settle(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());

        // pulled, the list shows 1002 closed, with the newest end time
        ((SmartRefreshLayout) orders.findViewById(R.id.refresh_layout)).autoRefresh();
        // autoRefresh reloads in the background, so the test waits until this patient reaches row
        // 0, which needs the close to have given the order the newest end time.
        StandIns.settle(() -> "李四".equals(OrderListActivityTest.text(OrderListActivityTest.row(list, 0), R.id.tv_patient_name)));
        View first = OrderListActivityTest.row(list, 0);
        assertEquals("李四", OrderListActivityTest.text(first, R.id.tv_patient_name));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_order_close).getVisibility());

        // the case label and text are now the patient's newest case record
        CaseListActivity cases = Robolectric.buildActivity(CaseListActivity.class, intent(CaseListActivity.class)).setup().get();
        final RecyclerView caseList = cases.findViewById(R.id.recycler_view);
        // Four records are expected for this patient, including the one this close wrote, and row
        // 0 must carry the label typed at the close.
        StandIns.settle(() -> caseList.getAdapter().getItemCount() == 4);
        assertEquals("心绞痛", OrderListActivityTest.text(OrderListActivityTest.row(caseList, 0), R.id.tv_patient_label));

        // a second close of the same order is refused with the server's message
        OrderCloseActivity again = Robolectric.buildActivity(OrderCloseActivity.class, intent(OrderCloseActivity.class)).setup().get();
        ((EditText) again.findViewById(R.id.edt_case_label)).setText("冠心病");
        ((EditText) again.findViewById(R.id.edt_case_detail)).setText("复诊");
        // Same order with new texts: the server refuses it, so the test waits for the toast with
        // the server's message and checks that the screen stays open.
        again.findViewById(R.id.tv_order_close).performClick();
        StandIns.idle();
        StandIns.settleUntilToast("订单已结束");
        assertEquals("订单已结束", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
