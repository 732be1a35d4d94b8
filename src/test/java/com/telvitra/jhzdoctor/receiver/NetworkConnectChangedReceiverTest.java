/*
 * Checks the manifest-registered connectivity receiver through real CONNECTIVITY_ACTION
 * broadcasts. With no active network, the offline toast must show. When the network returns while
 * no chat session is up, ChatService must reach CONNECTED, and a patient's message must then
 * arrive as a NEW_MESSAGE broadcast. The test swaps the active network through the
 * ConnectivityManager shadow and keeps the original so it can be put back. A receiver registered
 * by the test collects each broadcast's body.
 */
package com.telvitra.jhzdoctor.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.home.activity.HomeActivity;
import com.telvitra.jhzdoctor.service.ChatService;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import patient.Patient;

/** The manifest's network-change receiver: a toast when offline, a new session when back online. */
@RunWith(RobolectricTestRunner.class)
public class NetworkConnectChangedReceiverTest {

    @Test
    public void offlineShowsTheToastAndOnlineReconnectsWhenNoSessionIsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved before it is cleared, so the same network can be restored for the online half.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        StandIns.freshServer();
        StandIns.logIn(app);

        // Clearing the active network before the broadcast means the receiver sees no connection
        // when it runs.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIns.settleUntilToast("当前网络不可用，请检查网络情况");
        assertEquals("当前网络不可用，请检查网络情况", ShadowToast.getTextOfLatestToast());

        // back online with no session up: the doctor is reachable again
        final List<String> bodies = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // b_body carries the message text. Bodies go into a list so the wait can look for
                // one body among any others that arrive.
                bodies.add(intent.getStringExtra("b_body"));
            }
        }, new IntentFilter(ChatService.NEW_MESSAGE));
        // Both are cleared so the app's state matches the case the test names, no session up,
        // before the network comes back.
        HomeActivity.isConnect = false;
        ChatService.sConnectionState = null;
        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIns.settle(() -> ChatService.getState() == ConnectionManager.ConnectionState.CONNECTED);
        Patient patient = Patient.logIn("u101aa");
        try {
            // Waits half a second before the patient sends; the following settle then waits until
            // the body shows up among the collected broadcasts.
            Thread.sleep(500);
            patient.send("chat", "医生在吗");
            StandIns.settle(() -> bodies.contains("医生在吗"));
        } finally {
            // Logging out in finally keeps the patient session from outliving a failed wait.
            patient.logOut();
        }
        assertTrue(bodies.contains("医生在吗"));
    }
}
