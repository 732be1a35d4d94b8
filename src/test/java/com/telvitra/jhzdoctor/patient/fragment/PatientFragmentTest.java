/*
 * Drives the consultation tab and the home tab's consulting list against a freshly reset server
 * with a logged-in user. It checks row order and content, which chat mode each order state opens,
 * and the accept flow. setUp builds HomeActivity. openConsultTab, row and acceptDialog select tab
 * 1, force a layout so view holders exist, and click a row until the accept dialog shows. The
 * accept test also starts ChatService and logs in a Patient, so the acceptance message sent over
 * XMPP can be read back. The last test changes the order's status by a direct HTTP call while the
 * dialog is open.
 */
package com.telvitra.jhzdoctor.patient.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.chat.activity.ChatActivity;
import com.telvitra.jhzdoctor.common.Constant;
import com.telvitra.jhzdoctor.common.UserInfoSP;
import com.telvitra.jhzdoctor.home.activity.HomeActivity;
import com.telvitra.jhzdoctor.home.fragment.HomeFragment;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.net.reponse.User;
import com.telvitra.jhzdoctor.service.ChatService;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;

import org.jivesoftware.smack.packet.Message;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import patient.Patient;

/** The consultation tab and the home tab's consultation rows: list, routing by state, accepting. */
@RunWith(RobolectricTestRunner.class)
public class PatientFragmentTest {

    private HomeActivity activity;
    /**
     * Kept from logIn so the last test can post with the same token the app holds.
     */
    private User user;

    @Before
    public void setUp() throws Exception {
        // A reset before each test matters because the accept tests move order 1001 out of the
        // awaiting state; without it, whichever test ran second would find row 5 in a different
        // state.
        StandIns.freshServer();
        user = StandIns.logIn(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private RecyclerView openConsultTab() throws Exception {
        activity.bottomNavigationBar.selectTab(1, true);
        StandIns.idle();
        // PatientFragment.instance is a static field, read only after idle so that the fragment
        // and its view exist.
        final RecyclerView rv = (RecyclerView) PatientFragment.instance.getView().findViewById(R.id.recycler_view);
        // Six is the number of consultation rows the reset server is expected to return; any other
        // count keeps the wait going.
        StandIns.settle(() -> rv.getAdapter().getItemCount() == 6);
        return rv;
    }

    /**
     * Measures and lays out at 720 by 4000 pixels so that rows up to position 5 get bound view
     * holders. Without a layout pass, findViewHolderForAdapterPosition returns null and reading
     * itemView throws.
     */
    private static View row(RecyclerView rv, int n) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv.findViewHolderForAdapterPosition(n).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Waits because the chat may start only after a network reply. getNextStartedActivity also
     * removes the intent, so a later call sees only newer starts.
     */
    private Intent nextChat() throws Exception {
        StandIns.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    /**
     * Clicking an awaiting row can involve a request before the dialog appears, so this waits
     * until the latest dialog is showing. The message check ties the dialog to the expected
     * patient's row.
     */
    private AlertDialog acceptDialog(RecyclerView rv, int row) throws Exception {
        row(rv, row).performClick();
        StandIns.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否受理【张三】?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void acceptingAnAwaitingOrderTellsThePatientAndOpensTheChat() throws Exception {
        // Creating and starting ChatService brings up the doctor's chat connection. The test waits
        // for CONNECTED before opening the tab, so the acceptance can go out over it.
        ServiceController<ChatService> service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        Patient patient = Patient.logIn("u101aa");
        try {
            StandIns.settle(() -> ChatService.getState() == ConnectionManager.ConnectionState.CONNECTED);
            RecyclerView rv = openConsultTab();
            // newest last message first, with name, time and the message
            View first = row(rv, 0);
            assertEquals("周八", text(first, R.id.tv_patient_name));
            assertEquals("医生您好，最近胸口有点闷", text(first, R.id.tv_chat_content));
            assertFalse(text(first, R.id.tv_chat_time).isEmpty());

            // 张三's order 1001 awaits acceptance (state 5)
            acceptDialog(rv, 5).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            StandIns.idle();
            Intent chat = nextChat();
            // The chat gets the order as a serializable extra; id 1001 confirms that row 5 was the
            // order accepted.
            assertEquals("1001", ((ConsultationorderlistBean) chat.getSerializableExtra("patient")).getConsultationorderid());
            // Reads the next message the patient account received. Its type and JSON body show the
            // doctor sent acceptorder with doctor id 1 and order id 1001.
            Message accepted = patient.next();
            assertEquals(Message.Type.acceptorder, accepted.getType());
            assertEquals("{\"doctorid\":\"1\",\"consultationorderid\":\"1001\"}", accepted.getBody());

            // now in state 1: the row opens the chat with input
            row(rv, 5).performClick();
            // Clicking the same row again after acceptance starts the chat with isChat true, which
            // shows the row now reflects state 1.
            assertTrue(nextChat().getBooleanExtra("isChat", false));
        } finally {
            // Logging out and destroying the service in finally keeps a failed assertion from
            // leaving the patient session or the chat connection open.
            patient.logOut();
            service.destroy();
        }
    }

    @Test
    public void homeRowsRouteByTheOrdersState() throws Exception {
        // HomeFragment.instance is the home tab shown after setup. Its list fills asynchronously,
        // so the test waits until the adapter exists and holds three rows.
        final ListView rows = (ListView) HomeFragment.instance.getView().findViewById(R.id.home_consulting);
        StandIns.settle(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // 周八, state 3 (ended): the chat without the isChat entry
        rows.performItemClick(null, 0, 0);
        Intent ended = nextChat();
        assertFalse(ended.hasExtra("isChat"));
        assertEquals("周八", ((ConsultationorderlistBean) ended.getSerializableExtra("patient")).getUsername());
        // 赵六, state 0: the chat read-only
        rows.performItemClick(null, 2, 2);
        Intent readOnly = nextChat();
        // With a default of true, a missing extra would fail this check, so it asserts that isChat
        // is present and false. This differs from the ended order above, which has no isChat extra
        // at all.
        assertFalse(readOnly.getBooleanExtra("isChat", true));
        assertEquals("1004", ((ConsultationorderlistBean) readOnly.getSerializableExtra("patient")).getConsultationorderid());
    }

    @Test
    public void acceptingAnOrderTakenMeanwhileShowsTheServersMessage() throws Exception {
        RecyclerView rv = openConsultTab();
        AlertDialog dialog = acceptDialog(rv, 5);
        // accepted elsewhere (another device) while the dialog is open
        String json = "{\"consultationorderid\":\"1001\",\"ctype\":\"upstatus\",\"token\":\"" + user.getToken() + "\"}";
        new OkHttpClient().newCall(new Request.Builder().url(Constant.getBasePHPURL() + "Consultationorder/consultationorder_status")
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().close();

        // The server's refusal must come back as a toast, and no chat may open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.idle();
        StandIns.settleUntilToast("该订单已受理或已结束");
        assertEquals("该订单已受理或已结束", ShadowToast.getTextOfLatestToast());
        // Null means nothing was started; a chat start here would mean the app ignored the
        // server's refusal.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
