/*
 * Runs HomeActivity and ChatService against a new server for each test and uses Patient to send
 * messages from the other end, then checks what the app does with each message type. setUp resets
 * the static connection state, starts the service and waits for CONNECTED before the patient logs
 * in. tearDown logs the patient out and destroys the service unless a test already has. The tests
 * cover NEW_MESSAGE broadcasts across a service stop and restart, patient-list refreshes on order
 * and closeorder, and an acceptorder message followed through its notification, the accept dialog
 * and the chat screen.
 */
package com.telvitra.jhzdoctor.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.chat.activity.ChatActivity;
import com.telvitra.jhzdoctor.home.activity.HomeActivity;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.patient.fragment.PatientFragment;
import com.telvitra.jhzdoctor.service.ChatService;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import patient.Patient;

/** ChatService's session and what XmppInComingReceiver does with the patient's messages. */
@RunWith(RobolectricTestRunner.class)
public class XmppInComingReceiverTest {

    private Application app;
    private HomeActivity activity;
    private ServiceController<ChatService> service;
    private Patient patient;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test here, not once per class as in the other test classes.
        StandIns.freshServer();
        StandIns.logIn(app);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clears static state an earlier test's service may have left, so the settle below waits
        // for this service's own connection rather than a stale CONNECTED.
        ChatService.sConnectionState = null;
        // startCommand(0, 1) delivers onStartCommand with flags 0 and start id 1.
        service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        StandIns.settle(() -> ChatService.getState() == ConnectionManager.ConnectionState.CONNECTED);
        // The patient logs in only once the doctor's side is connected.
        patient = Patient.logIn("u101aa");
    }

    @After
    public void tearDown() {
        patient.logOut();
        // A test that destroyed the service itself leaves this null, so the service is not
        // destroyed twice.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void theServiceKeepsTheDoctorsSessionWhileItRuns() throws Exception {
        final List<String> bodies = new ArrayList<String>();
        // Keeps each NEW_MESSAGE body in arrival order, so the lists compared below show both
        // content and order.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                bodies.add(intent.getStringExtra("b_body"));
            }
        }, new IntentFilter(ChatService.NEW_MESSAGE));
        patient.send("chat", "医生您好");
        StandIns.settle(() -> bodies.contains("医生您好"));
        assertEquals("[医生您好]", bodies.toString());

        // the service's connection thread ends with it
        Field thread = ChatService.class.getDeclaredField("mThread");
        // mThread is private, so reflection reads it, and it is read before destroy so the thread
        // can still be checked after the service is gone.
        thread.setAccessible(true);
        Thread connecting = (Thread) thread.get(service.get());
        service.destroy();
        StandIns.settle(() -> ChatService.getState() == ConnectionManager.ConnectionState.DISCONNECTED);
        service = null;
        // Waits at most 5 s for the thread to end; isAlive then shows whether it did.
        connecting.join(5000);
        assertFalse(connecting.isAlive());
        patient.send("chat", "还在吗");
        // The pause gives anything still listening time to broadcast the message, so an unchanged
        // list shows nothing did.
        Thread.sleep(1500);
        StandIns.idle();
        assertEquals("[医生您好]", bodies.toString());

        // what came meanwhile arrives once the service runs again
        service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        StandIns.settle(() -> bodies.contains("还在吗"));
        assertEquals("[医生您好, 还在吗]", bodies.toString());
    }

    @Test
    public void orderAndCloseorderRefreshBothLists() throws Exception {
        // Tab 1 shows PatientFragment; the wait below confirms its first load gave six orders.
        activity.bottomNavigationBar.selectTab(1, true);
        StandIns.idle();
        final RecyclerView rv = (RecyclerView) PatientFragment.instance.getView().findViewById(R.id.recycler_view);
        StandIns.settle(() -> rv.getAdapter().getItemCount() == 6);
        for (Message.Type type : new Message.Type[]{Message.Type.order, Message.Type.closeorder}) {
            // empty the list so only a refresh fills it again
            PatientFragment.instance.showConsultList(new ArrayList<ConsultationorderlistBean>());
            assertEquals(0, rv.getAdapter().getItemCount());
            // Both types carry the same order body, so each type on its own must trigger the
            // reload that refills the emptied list.
            patient.send(type.name(), "{\"doctorid\":\"1\",\"consultationorderid\":\"1001\"}");
            StandIns.settle(() -> rv.getAdapter().getItemCount() == 6);
            assertEquals(6, rv.getAdapter().getItemCount());
        }
    }

    @Test
    public void aNewOrderIsNotifiedAndItsTapAcceptsItAndOpensTheChat() throws Exception {
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        patient.send("acceptorder", "{\"chatcontent\":\"\",\"consultationorderid\":\"1001\"}");
        // Exactly one notification is expected, so the tap below is the one for this order.
        StandIns.settle(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新的订单", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("患者：张三", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the tap: NotificationClickReceiver checks the order ("1100": awaiting) and asks
        n.contentIntent.send();
        StandIns.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否受理【张三】?", shadowOf(dialog).getMessage().toString());
        // Accepting first goes through the server; idle runs posted work, then settle waits for
        // the chat screen to start.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIns.idle();
        StandIns.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The chat is started through the application, not HomeActivity, so the application's
        // shadow holds the intent.
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ConsultationorderlistBean bean = (ConsultationorderlistBean) chat.getSerializableExtra("patient");
        assertEquals("101", bean.getUserid());

        // tapped again after acceptance: straight to the chat
        n.contentIntent.send();
        // Passes only if the chat starts at once, since a shown dialog would start no activity.
        StandIns.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
