/*
 * Tests the SDK facade against a local cloud server: sending text ECG files for reading, querying
 * and replying to their reports, and the background worker that summarizes, zips and uploads
 * finished records. Every callback appends one line to a shared list, and next() takes those lines
 * strictly in order, so each assertion checks the next callback whether it came synchronously or
 * from another thread. Each test starts a fresh server and core, initializes the SDK and logs in.
 * The upload tests stop the SDK, write records straight into the database and folder, and let the
 * next start pick them up.
 */
package com.calnenex.osdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.calnenex.data.EcgDatabase;
import com.calnenex.data.SessionRecord;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.beans.SendErr;
import com.ecglib.med.MedFileWriter;
import com.telvitra.jhzdoctor.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Sending ECGs for reading, their reports and replies, and the background upload of records. */
@RunWith(RobolectricTestRunner.class)
public class EcgOpenApiHelperCloudTest {
    private final EcgOpenApiHelper sdk = EcgOpenApiHelper.getInstance();
    /**
     * Callbacks may arrive on worker threads while the test thread reads, so a copy-on-write list
     * is used.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    private Application app;
    private EcgManager core;

    @Before
    public void start() throws Exception {
        StandIns.freshServer();
        // The core is replaced before initOsdk, so the helper works on a new EcgManager, not on
        // state left by the previous test.
        core = OsdkTests.restart();
        app = OsdkTests.app();
        sdk.initOsdk(app, "key1", "secret");
        OsdkTests.logIn();
    }

    @After
    public void finish() throws Exception {
        // Tests that already ended the SDK themselves leave no upload worker thread, so finishSdk
        // is only called when one is running.
        if (core.uploadWorker.worker != null) {
            sdk.finishSdk();
        }
    }

    /**
     * Index of the first entry in heard not yet taken by next(); it only grows.
     */
    private int taken;

    /** What was heard next, synchronously or not. */
    private String next() throws InterruptedException {
        // until also runs the main looper, so callbacks posted to the main thread are delivered
        // while waiting.
        OsdkTests.until(() -> heard.size() > taken);
        return heard.get(taken++);
    }

    private final EcgOpenApiCallback.SendCallback send = new EcgOpenApiCallback.SendCallback() {
        @Override
        public void sendOk(Report report) {
            // Recorded as "<reportId> <status code>", for example "R1001 50011".
            heard.add(report.getReportId() + " " + report.getReportStatus());
        }

        @Override
        public void sendFailed(SendErr err) {
            heard.add("failed " + err.getCode());
        }
    };

    private final EcgOpenApiCallback.QueryCallback query = new EcgOpenApiCallback.QueryCallback() {
        @Override
        public void queryOk(Report report) {
            // The last field only records whether a reply time is set, so the assertion does not
            // depend on the clock.
            heard.add(report.getReportStatus() + " " + report.getReplyContent() + " " + (report.getReplyTime() != null));
        }

        @Override
        public void queryFailed(QueryErr err) {
            heard.add("failed " + err.getCode());
        }
    };

    private final EcgOpenApiCallback.ReplyCallback reply = new EcgOpenApiCallback.ReplyCallback() {
        @Override
        public void replyOk(Report report) {
            heard.add(report.getReportStatus() + " " + report.getReplyContent());
        }

        @Override
        public void replyFailed(ReplyErr err) {
            heard.add("failed " + err.getCode());
        }
    };

    /** A text ECG: start time, sample rate, then that many seconds of samples. */
    private File ecg(String name, String header, int seconds, int salt) throws Exception {
        // At 200 samples a second, every sample at offset 60 within a second is 900 and the rest
        // 0, all plus salt. For example, 30 seconds gives 6000 samples with 30 spikes, and salt 1
        // makes an otherwise equal file differ.
        File file = new File(app.getFilesDir(), name);
        try (PrintWriter out = new PrintWriter(file)) {
            out.println(header);
            for (int i = 0; i < seconds * 200; i++) {
                out.println((i % 200 == 60 ? 900 : 0) + salt);
            }
        }
        return file;
    }

    private void send(File file, boolean share) {
        sdk.sendEcg(file.getPath(), "张三", share, "胸闷", "活动后胸闷两天", "胸闷", "", send);
    }

    @Test
    public void ecgsAreSentQueriedReadAndRepliedTo() throws Exception {
        File first = ecg("a.txt", "1797000000000\n200", 30, 0);
        // Sending the same file again returns the same report id, and its status code goes up by
        // one each time: 50011, 50012, then 50013 after the report has been read.
        send(first, false);
        assertEquals("R1001 50011", next());
        send(first, false);
        assertEquals("R1001 50012", next());
        sdk.queryEcg("R1001", query);
        // Before the report is read, a query gives status 60003 with no reply content and no reply
        // time.
        assertEquals("60003 null false", next());
        // the reader reads it
        String read = "{\"reportId\":\"R1001\",\"replyContent\":\"窦性心律，未见异常\"}";
        // The report is marked read by posting straight to the server's read endpoint, bypassing
        // the SDK.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8090/ecgcloud/report/read")
                .post(RequestBody.create(MediaType.parse("application/json"), read)).build()).execute().close();
        sdk.queryEcg("R1001", query);
        assertEquals("60004 窦性心律，未见异常 true", next());
        send(first, false);
        assertEquals("R1001 50013", next());
        // R1001 was sent with share false and the reply fails with 70004, while R1002 below, sent
        // with share true, takes a reply.
        sdk.replyEcg("R1001", "谢谢", reply);
        assertEquals("failed 70004", next());

        // A different start time and salt make a new report, R1002. At 61 seconds the file is
        // still accepted, while 62 seconds is refused in the next test.
        send(ecg("b.txt", "1797000060000\n200", 61, 1), true);
        assertEquals("R1002 50011", next());
        sdk.replyEcg("R1002", "已阅，建议复查", reply);
        assertEquals("70005 已阅，建议复查", next());
        // A second reply gives 70006, and the content stays that of the first reply.
        sdk.replyEcg("R1002", "再次回复", reply);
        assertEquals("70006 已阅，建议复查", next());
        sdk.queryEcg("R1002", query);
        assertEquals("60004 已阅，建议复查 true", next());
    }

    @Test
    public void badFilesUnknownReportsAndEmptyTextsAreRefused() throws Exception {
        // Each call is refused with its own code: a missing file gives 50002, a 62-second file
        // 50006, a header that is not a number 50005, and an empty fourth text argument 50001.
        sdk.sendEcg(new File(app.getFilesDir(), "none.txt").getPath(), "张三", true, "胸闷", "两天", "胸闷", "", send);
        assertEquals("failed 50002", next());
        send(ecg("long.txt", "1797000000000\n200", 62, 0), true);
        assertEquals("failed 50006", next());
        send(ecg("bad.txt", "yesterday\n200", 10, 0), true);
        assertEquals("failed 50005", next());
        sdk.sendEcg(ecg("c.txt", "1797000000000\n200", 10, 0).getPath(), "张三", true, "", "两天", "胸闷", "", send);
        assertEquals("failed 50001", next());
        sdk.queryEcg("R9999", query);
        assertEquals("failed 60002", next());
        sdk.queryEcg("", query);
        assertEquals("failed 60001", next());
        sdk.replyEcg("R9999", "已阅", reply);
        assertEquals("failed 70003", next());
        // With an empty text the code is 70002, not the 70003 for an unknown report, so the empty
        // text is reported first.
        sdk.replyEcg("R9999", "", reply);
        assertEquals("failed 70002", next());
    }

    /** A finished record of a minute at 70 beats a minute, as a recording leaves it. */
    private String record(EcgDatabase db, String recordDir) throws Exception {
        // The record starts pending for user 501. Its id comes from the insert and names both its
        // folder and its MED file.
        SessionRecord record = new SessionRecord();
        record.userId = "501";
        record.startTime = "2026-12-17 08:00:00";
        record.stage = EcgUploader.STATE_PENDING;
        String id = db.insert(record).id;
        new File(recordDir, id).mkdirs();
        MedFileWriter med = new MedFileWriter(recordDir + "/" + id + "/" + id + "_main.MED", 200);
        // The writer runs at 200 Hz. There are 70 beats 171 samples apart, with an interval of 857
        // ms, in state 1 and type code 0, closed at 60 seconds: 70 beats in a minute is the
        // expected heart rate of 70.
        med.tag(23, 2);
        for (int beat = 1; beat <= 70; beat++) {
            med.beat(beat * 171, 857, 1, 0);
        }
        med.finish(60);
        // The worker needs an item row alongside the session, whose file name is the record id.
        ContentValues item = new ContentValues();
        item.put("recordId", id);
        item.put("fileName", id);
        item.put("fileTime", record.startTime);
        item.put("fileNum", 0);
        db.helper.insert("ecgRecordItem", item);
        return id;
    }

    @Test
    public void finishedRecordsAreSummarizedZippedAndUploadedWhenTheCloudAnswers() throws Exception {
        String recordDir = core.recordDir;
        // The SDK is stopped before the records are written, so the running core does not pick
        // them up and the next start must find them.
        sdk.finishSdk();
        EcgDatabase db = new EcgDatabase(app);
        String first = record(db, recordDir);
        String second = record(db, recordDir);
        ((backend.BackendServer) System.getProperties().get("backend.server")).stop();

        // the next start converts them, and the upload fails: they wait zipped
        core = OsdkTests.restart();
        sdk.initOsdk(app, "key1", "secret");
        // With the server stopped, uploads fail, and the wait ends once every record has reached
        // the zipped upload state.
        OsdkTests.until(() -> db.queryAll().stream().allMatch(r -> r.uploadState == EcgUploader.STATE_ZIPPED));
        SessionRecord kept = db.queryAll().get(0);
        assertEquals(EcgUploader.STATE_CONVERTED, kept.stage);
        assertEquals("70", kept.heartRate);
        assertEquals("60", kept.duration);
        assertEquals(1, kept.overallCategory);
        // The digest is 32 characters long. Both the zip and the MED file it was made from stay in
        // the record's folder.
        assertEquals(32, kept.digest.length());
        assertTrue(new File(recordDir + "/" + first + "/" + first + ".zip").isFile());
        assertTrue(new File(recordDir + "/" + first + "/" + first + "_main.MED").isFile());

        // the cloud answers again: both go in the next pass, and leave the folder and the database
        File uploads = new File("target/uploads");
        uploads.mkdirs();
        // Names already in the uploads folder are snapshotted first, so archives from earlier runs
        // are not counted.
        List<String> before = java.util.Arrays.asList(uploads.list());
        StandIns.freshServer();
        // No restart happens here: the running worker tries again by itself once the server
        // answers, then deletes both folders and rows.
        OsdkTests.until(() -> db.queryAll().isEmpty());
        assertFalse(new File(recordDir, first).exists());
        assertFalse(new File(recordDir, second).exists());
        String[] archives = uploads.list((d, n) -> n.startsWith("record_") && !before.contains(n)
                && (n.endsWith("_" + first + ".zip") || n.endsWith("_" + second + ".zip")));
        assertEquals(2, archives.length);

        // The thread is taken before finishSdk, so it can still be joined once the SDK lets go of
        // it; it must end within 2 seconds.
        Thread worker = core.uploadWorker.worker;
        sdk.finishSdk();
        worker.join(2000);
        assertFalse(worker.isAlive());
    }

    @Test
    public void aRecordThatCannotBeReadStaysForTheNextStart() throws Exception {
        String recordDir = core.recordDir;
        sdk.finishSdk();
        EcgDatabase db = new EcgDatabase(app);
        String lost = record(db, recordDir);
        // With its MED file deleted, the first record cannot be summarized, while the second is
        // uploaded and removed.
        new File(recordDir + "/" + lost + "/" + lost + "_main.MED").delete();
        String good = record(db, recordDir);

        // the next start fails to read the first and uploads the second
        core = OsdkTests.restart();
        sdk.initOsdk(app, "key1", "secret");
        OsdkTests.until(() -> db.queryAll().stream().noneMatch(r -> r.id.equals(good)));
        List<SessionRecord> left = db.queryAll();
        assertEquals(1, left.size());
        // The unreadable record is kept in the failed upload state, and its folder is not deleted.
        assertEquals(EcgUploader.STATE_FAILED, left.get(0).uploadState);
        assertTrue(new File(recordDir, lost).isDirectory());
    }
}
