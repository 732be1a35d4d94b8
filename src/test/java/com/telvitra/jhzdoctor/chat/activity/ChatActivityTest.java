/*
 * Drives the chat screen end to end against the local back-end that StandIns starts and the XMPP
 * connection ChatService opens, with a Patient client logged in as the other party. Setup logs the
 * doctor in over HTTP, starts ChatService, waits for CONNECTED, logs the patient in and drains
 * messages queued for it. Each test then opens ChatActivity on an order and checks both what the
 * patient receives and what the message list shows. rows turns the laid-out RecyclerView into
 * labelled strings, and settle polls the main looper until an expected row, toast or finish
 * appears.
 */
package com.telvitra.jhzdoctor.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitra.jhzdoctor.R;
import com.telvitra.jhzdoctor.StandIns;
import com.telvitra.jhzdoctor.net.reponse.ConsultationorderlistBean;
import com.telvitra.jhzdoctor.patient.activity.CaseListActivity;
import com.telvitra.jhzdoctor.patient.activity.EcgListActivity;
import com.telvitra.jhzdoctor.service.ChatService;
import com.telvitra.jhzdoctor.xmpp.ConnectionManager;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import patient.Patient;

/**
 * The chat screen and the video-call signalling, through ChatActivity, ChatPresenter, ChatModel,
 * the real HTTP stack and the back-end stand-in (history from prosody's archive, picture upload),
 * ChatService's XMPP connection to prosody and XmppInComingReceiver, with patient 李四 (order
 * 1002, in consultation, video allowed) played by the patient stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private Application app;
    /**
     * Kept so that teardown can destroy the service that setup started.
     */
    private ServiceController<ChatService> service;
    /**
     * The other party: next reads what the doctor sent, and send plays messages back to the
     * screen.
     */
    private Patient patient;
    /** makes this run's texts differ from those already in the archive */
    private final String run = Long.toString(System.currentTimeMillis() % 1000000);

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once per class, so later tests see what earlier ones added; the run suffix keeps
        // this run's texts apart from older archive rows.
        StandIns.freshServer();
    }

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StandIns.logIn(app);
        // Brings the service up; the next line polls its static state, for up to 20 s, until it
        // reports CONNECTED.
        service = Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        StandIns.settle(() -> ChatService.getState() == ConnectionManager.ConnectionState.CONNECTED);
        Thread.sleep(1500); // the log-in that follows the connection
        // u102bb is the useruuid that openChat puts in the order bean, so this account receives
        // the chat. next(1000) returns null once nothing arrives within the wait, which ends the
        // drain loop.
        patient = Patient.logIn("u102bb");
        // what was kept for the patient while offline
        while (patient.next(1000) != null) {
        }
    }

    @After
    public void logOut() throws Exception {
        patient.logOut();
        service.destroy();
        Thread.sleep(500);
    }

    private ChatActivity openChat() throws Exception {
        ChatActivity a = openChat("1002");
        // Waits until at least one row shows, so order 1002 must have something in its history
        // when the screen opens.
        StandIns.settle(() -> !rows(a).isEmpty());
        return a;
    }

    private ChatActivity openChat(String orderid) {
        // Order 1002 for user 102, whose useruuid matches the patient's account, with video
        // allowed. The no-order test passes null here as the order id.
        ConsultationorderlistBean bean = new ConsultationorderlistBean();
        bean.setConsultationorderid(orderid);
        bean.setUserid("102");
        bean.setUseruuid("u102bb");
        bean.setUsername("李四");
        bean.setType("0");
        bean.setAdvisorytype("1");
        bean.setVideo(true);
        bean.setFaceimage("");
        return Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("patient", bean)).setup().get();
    }

    /** the rows as shown: "to:<text>", "from:<text>", "to:[image]", "busy:<text>" */
    private static List<String> rows(ChatActivity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        // The fixed 720 by 100000 pixel size is tall enough that the RecyclerView creates a child
        // for every row, not only the few a screen would show. Without it, rows far down the list
        // would be missing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 100000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // A busy notice is read first and skips the bubble checks, since its row shows neither
            // side.
            if (row.findViewById(R.id.ll_busy).getVisibility() == View.VISIBLE) {
                rows.add("busy:" + ((TextView) row.findViewById(R.id.tv_busy)).getText());
                continue;
            }
            String side = row.findViewById(R.id.ll_to).getVisibility() == View.VISIBLE ? "to" : "from";
            View image = row.findViewById(side.equals("to") ? R.id.iv_to_msg : R.id.iv_from_msg);
            TextView text = (TextView) row.findViewById(side.equals("to") ? R.id.tv_to_msg : R.id.tv_from_msg);
            TextView voice = (TextView) row.findViewById(side.equals("to") ? R.id.recorder_time : R.id.recorder_timer);
            // A visible image wins over voice, and voice wins over text. A voice row reads as
            // [voice] plus its duration label.
            rows.add(side + ":" + (image.getVisibility() == View.VISIBLE ? "[image]"
                    : voice.getVisibility() == View.VISIBLE ? "[voice]" + voice.getText() : text.getText()));
        }
        return rows;
    }

    private static View lastRow(ChatActivity a) {
        // Called for its side effect: the measure and layout inside rows make the last child the
        // newest row.
        rows(a);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        return rv.getChildAt(rv.getChildCount() - 1);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the main looper so that work posted by the click has run before the test goes on.
        StandIns.idle();
    }

    private static Intent nextStarted() {
        // Each call takes the next intent off the application's queue of started activities, so
        // calls must follow the order of the starts.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void textsGoBothWaysAndTheHistoryKeepsThem() throws Exception {
        ChatActivity a = openChat();
        EditText edit = (EditText) a.findViewById(R.id.edt_msg);

        // an empty text is not sent
        edit.setText("   ");
        // Only spaces were typed, so nothing may reach the patient within one second.
        click(a, R.id.tv_send);
        assertNull(patient.next(1000));

        for (String text : new String[]{"您好" + run, "请描述症状" + run}) {
            edit.setText(text);
            click(a, R.id.tv_send);
            // next() without a timeout waits for the message the send just produced.
            Message m = patient.next();
            assertEquals(Message.Type.chat, m.getType());
            assertEquals(text, m.getBody());
            // with the data type and the time of sending
            assertEquals("chat", ((StandardExtensionElement) m.getExtension("bodyType", "urn:xmpp:bodyType")).getText());
            assertTrue(m.hasExtension("time", "urn:xmpp:time"));
            StandIns.settle(() -> rows(a).contains("to:" + text));
            assertEquals("", edit.getText().toString());
        }
        for (String text : new String[]{"胸口闷" + run, "两天了" + run}) {
            patient.send("chat", text);
            StandIns.settle(() -> rows(a).contains("from:" + text));
            assertTrue(rows(a).contains("from:" + text));
        }
        // Finishing and reopening makes the new screen show these rows from history rather than
        // from live messages.
        a.finish();

        // the history: the newest page of what passed between the two, in time order
        ChatActivity b = openChat();
        List<String> rows = rows(b);
        // The archive may hold rows from earlier runs, so the check finds this run's first text
        // and expects the other three right after it, in the order they passed.
        int first = rows.indexOf("to:您好" + run);
        assertTrue(rows.toString(), first >= 0);
        assertEquals(rows.subList(first, first + 4), java.util.Arrays.asList("to:您好" + run,
                "to:请描述症状" + run, "from:胸口闷" + run, "from:两天了" + run));
        // the history's requests and answers stay out of the device log
        assertTrue(ShadowLog.getLogsForTag("HttpLogInfo").isEmpty());

        // the case and ECG records of this patient
        click(b, R.id.ll_checkcase);
        // The ECG list intent carries the same order bean, for user 102.
        assertEquals(CaseListActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(b, R.id.ll_ecgcheck);
        Intent ecg = nextStarted();
        assertEquals(EcgListActivity.class.getName(), ecg.getComponent().getClassName());
        assertEquals("102", ((ConsultationorderlistBean) ecg.getSerializableExtra("patient")).getUserid());
    }

    @Test
    public void picturesGoBothWaysAndOpenThePreview() throws Exception {
        ChatActivity a = openChat();
        File jpg = new File(app.getCacheDir(), "photo.jpg");
        // The picker result points at this 40 by 30 red JPEG in the cache dir.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(a, R.id.ll_picture);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Answers the GET_CONTENT picker with a file URI, as a gallery app would.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));

        StandIns.settle(() -> rows(a).contains("to:[image]"));
        assertTrue(rows(a).contains("to:[image]"));
        Message m = patient.next();
        assertEquals(Message.Type.image, m.getType());
        String url = m.getBody();
        // The body is the URL the back-end on port 8090 gave for the upload. The stored file under
        // target/uploads, named by the URL's last path segment, must not be empty.
        assertTrue(url, url.startsWith("http://127.0.0.1:8090/files/"));
        assertTrue(new File("target/uploads", url.substring(url.lastIndexOf('/') + 1)).length() > 0);

        patient.send("image", url);
        // Waits until the newest row is the incoming picture; a tap on it must open the preview
        // with the same URL as imageUrl.
        StandIns.settle(() -> rows(a).get(rows(a).size() - 1).equals("from:[image]"));
        lastRow(a).findViewById(R.id.iv_from_msg).performClick();
        Intent preview = nextStarted();
        assertEquals(PicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(url, preview.getStringExtra("imageUrl"));

        // a notice bound into a row that showed a picture shows its text, on either side
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter();
        // Patient.DOCTOR shows as the outgoing side and the other JID as an incoming one, so both
        // bubble layouts are covered.
        for (String owner : new String[]{Patient.DOCTOR, "u102bbm@127.0.0.1/ecg"}) {
            a.showImage(owner, url, "");
            a.showOther(owner, Message.Type.order.toString(), "");
            int n = adapter.getItemCount();
            // One holder, made for the picture row's view type, is bound first to the picture and
            // then to the order notice, as a recycled row would be.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(
                    (RecyclerView) a.findViewById(R.id.recycler_view), adapter.getItemViewType(n - 2));
            adapter.bindViewHolder(holder, n - 2);
            adapter.bindViewHolder(holder, n - 1);
            boolean to = owner.equals(Patient.DOCTOR);
            TextView text = (TextView) holder.itemView.findViewById(to ? R.id.tv_to_msg : R.id.tv_from_msg);
            assertEquals(View.GONE, holder.itemView.findViewById(to ? R.id.iv_to_msg : R.id.iv_from_msg).getVisibility());
            assertEquals(View.VISIBLE, text.getVisibility());
            assertEquals("请您开始咨询", text.getText().toString());
        }
    }

    @Test
    public void voiceBusyAndCloseorderFromThePatient() throws Exception {
        ChatActivity a = openChat();
        String voice = "http://127.0.0.1:8090/files/voice-" + run + "-7.5.amr";
        // Giving the URL a 7500 ms duration lets the shadow player load it. The create listener
        // keeps the player the screen makes, so its state can be checked after the tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(7500, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        patient.send("voicetalk", voice);
        // For this clip the voice label must read 8".
        StandIns.settle(() -> rows(a).get(rows(a).size() - 1).equals("from:[voice]8\""));
        lastRow(a).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player[0]).getState());

        // Busy code 11 adds the notice row, and code 10 removes it again.
        patient.send("busy", "11");
        StandIns.settle(() -> rows(a).contains("busy:正在查看病历，请耐心等待！"));
        assertTrue(rows(a).contains("busy:正在查看病历，请耐心等待！"));
        // the notice alone, with no bubble beside it
        View busy = lastRow(a);
        assertEquals(View.GONE, busy.findViewById(R.id.ll_to).getVisibility());
        assertEquals(View.GONE, busy.findViewById(R.id.ll_from).getVisibility());
        patient.send("busy", "10");
        StandIns.settle(() -> !rows(a).contains("busy:正在查看病历，请耐心等待！"));
        assertFalse(rows(a).contains("busy:正在查看病历，请耐心等待！"));

        // A closeorder message naming order 1002 must close the screen.
        patient.send("closeorder", "{\"doctorid\":\"1\",\"consultationorderid\":\"1002\"}");
        StandIns.settle(a::isFinishing);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPatientWithNoOrderOpensWithoutTheOrderIcon() throws Exception {
        ChatActivity a = openChat(null);
        assertEquals(View.GONE, a.findViewById(R.id.civ_tabbar_right).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_chating).getVisibility());
    }

    /** starts a call from the chat: the patient gets sendvideo, the waiting screen opens on that room */
    private VideoCheckActivity call(ChatActivity a) throws Exception {
        // ll_photo starts the call. The patient gets a sendvideo message whose JSON body names the
        // room, and the same room id goes into the waiting screen's intent.
        click(a, R.id.ll_photo);
        Message m = patient.next();
        assertEquals(Message.Type.sendvideo, m.getType());
        Intent check = nextStarted();
        assertEquals(VideoCheckActivity.class.getName(), check.getComponent().getClassName());
        assertTrue(m.getBody(), m.getBody().contains("\"roomid\":\"" + check.getStringExtra("roomid") + "\""));
        return Robolectric.buildActivity(VideoCheckActivity.class, check).setup().get();
    }

    @Test
    public void videoCallSignalling() throws Exception {
        ChatActivity a = openChat();

        // the patient answers: the video screen opens on the room, hang-up tells the patient
        VideoCheckActivity check = call(a);
        // thenvideo with the room id closes the waiting screen and opens the video screen on the
        // same room.
        patient.send("thenvideo", check.roomid);
        StandIns.settle(check::isFinishing);
        Intent video = nextStarted();
        assertEquals(VideoChatViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(check.roomid, video.getStringExtra("roomid"));
        VideoChatViewActivity view = Robolectric.buildActivity(VideoChatViewActivity.class, video).setup().get();
        assertEquals("房间号：" + check.roomid, ((TextView) view.findViewById(R.id.tv_roomid)).getText().toString());
        // Hanging up sends hangingvideo to the patient and closes the video screen.
        click(view, R.id.tv_hangup);
        assertEquals(Message.Type.hangingvideo, patient.next().getType());
        assertTrue(view.isFinishing());

        // the patient declines, or is busy in another call: the waiting screen closes
        check = call(a);
        patient.send("rejectvideo", check.roomid);
        StandIns.settle(check::isFinishing);
        assertTrue(check.isFinishing());
        check = call(a);
        // isstate also closes the waiting screen, after its toast shows.
        patient.send("isstate", check.roomid);
        StandIns.settleUntilToast("对方正在视频！");
        assertTrue(check.isFinishing());

        // the doctor cancels while waiting
        check = call(a);
        // Cancelling on the waiting screen sends hangingvideo as well.
        click(check, R.id.tv_cancel);
        assertEquals(Message.Type.hangingvideo, patient.next().getType());
        assertTrue(check.isFinishing());
    }
}
