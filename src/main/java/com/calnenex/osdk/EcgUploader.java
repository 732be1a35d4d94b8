/*
 * Moves stored ECG sessions through two codes kept on each SessionRecord: stage goes from PENDING
 * through PARSED to CONVERTED as the MED files are read and summarized, and uploadState goes from
 * ZIPPING through ZIPPED and UPLOADING to UPLOADED as the session folder is zipped and sent with
 * UploadClient. Every change is written back through EcgDatabase, so a later pass resumes from the
 * stored codes. One worker thread, started by startUpload with UploadRunnable, first converts all
 * records and then repeatedly reloads pendingRecords for the current user and zips, uploads and
 * deletes them.
 */
package com.calnenex.osdk;

import com.ecglib.file.MedFile;
import com.calnenex.data.DateUtils;
import com.calnenex.data.EcgDatabase;
import com.calnenex.data.RecordItem;
import com.calnenex.data.SessionRecord;
import com.calnenex.http.api.client.UploadClient;
import com.calnenex.http.api.request.UploadRequest;
import com.calnenex.net.api.response.ResponseParser;
import com.calnenex.http.api.response.UploadResponse;
import com.calnenex.util.HashUtils;
import com.calnenex.util.LogUtils;
import com.calnenex.util.ParamValidator;
import com.calnenex.util.ParseUtils;
import com.calnenex.util.UserProvider;
import com.calnenex.util.XmlWriter;
import com.calnenex.util.ZipHelper;
import com.calnenex.osdk.beans.UserInfo;
import com.calnenex.report.ReportSummarizer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipOutputStream;

/*
 * Converts, zips and uploads recorded ECG sessions in the background.
 */
public final class EcgUploader {

    /**
     * Stage codes (11, 12, 22) and upload codes (30 to 42) are compared with <, <= and >=, so
     * their numeric order is the pipeline order; STATE_FAILED at 42 sits above STATE_UPLOADED, so
     * it also passes uploadState >= STATE_UPLOADED checks but not the equality test in
     * cleanupUploaded.
     */
    public final static int STATE_PENDING = 11; // init
    public final static int STATE_PARSED = 12; // parsed
    public final static int STATE_READY = 21;
    public final static int STATE_CONVERTED = 22; // converted, ready for zip
    public final static int STATE_ZIPPING = 30; // zip, prepare for upload
    public final static int STATE_ZIPPED = 31; // zipped, ready for upload
    public final static int STATE_UPLOADING = 40; // uploading
    public final static int STATE_UPLOADED = 41; // uploaded
    public final static int STATE_FAILED = 42; // failed, cannot be uploaded

    /**
     * Created once in the constructor and handed to every thread that startUpload creates.
     */
    final Runnable uploadTask;
    /**
     * Set by startUpload and cleared by stop, which interrupts it to cut short the sleep between
     * passes.
     */
    Thread worker;

    /**
     * Claimed with compareAndSet in startUpload so at most one worker starts; the worker loop runs
     * while it stays true.
     */
    AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Claimed by a conversion pass so only one pass runs at a time; clearing it through
     * clearSyncing makes a running pass stop before its next record, and nothing in a pass sets it
     * back to false.
     */
    AtomicBoolean syncing = new AtomicBoolean(false);
    /** Off while a recording is made. */
    AtomicBoolean uploadEnabled = new AtomicBoolean(true);

    EcgDatabase database = null;

    /**
     * Holds the current user's records and is replaced wholesale on each refresh; refreshes and
     * upload passes synchronize on the list itself.
     */
    LinkedList pendingRecords = new LinkedList();

    /**
     * Root of the per-session folders: a session with recordId r1 keeps r1.xml, r1.zip and its
     * itemId_main.MED files under baseDir/r1/.
     */
    String baseDir;

    UserProvider userProvider;
    private UploadClient uploadClient;

    /**
     * Only stores its collaborators; no thread runs until startUpload is called.
     */
    public EcgUploader(String dir, EcgDatabase db, UserProvider userProvider, UploadClient client) {
        uploadTask = new UploadRunnable(this);
        database = db;
        baseDir = dir;
        this.userProvider = userProvider;
        this.uploadClient = client;
    }

    private ArrayList loadRecordsForUser(String user) {
        return database.queryByUser(user);
    }

    /**
     * @Description: 处理记录
     * @return: void
     */
    private void processRecord(SessionRecord sessionRecord, UserInfo info) {
        if (null == sessionRecord) {
            return;
        }
        if (sessionRecord.stage < STATE_CONVERTED) {
            return;
        }
        if (!sessionRecord.userId.equals(info.userId)) {
            return;
        }
        // Any code at or below STATE_ZIPPING is raised to STATE_ZIPPING and persisted before the
        // zip is built, so a stop during zipping leaves the record to be zipped again.
        if (sessionRecord.uploadState <= STATE_ZIPPING) {
            sessionRecord.uploadState = STATE_ZIPPING;
            database.update(sessionRecord);
        }
        // zip data to bundle file
        if (sessionRecord.uploadState == STATE_ZIPPING) {
            // 如果需要上传但是还没有压缩文件或者还没有获取文件的摘要
            String sessionDir = baseDir + "/" + sessionRecord.recordId + "/";
            File bundleFile = new File(sessionDir + sessionRecord.recordId + ".zip");
            // The bundle is rebuilt when either the digest is missing or the zip file is gone;
            // with both present nothing is rewritten and uploadState keeps its value.
            if (ParamValidator.isEmpty(sessionRecord.digest) || !bundleFile.exists()) {
                File sessionFolder = new File(sessionDir);
                if (!sessionFolder.exists()) {
                    sessionFolder.mkdirs();
                }
                String xmlPath = sessionDir + sessionRecord.recordId + ".xml";
                if (XmlWriter.write(sessionRecord, xmlPath)) {
                    ArrayList items = sessionRecord.items;
                    // Slot 0 holds the XML summary and slots 1 to n the items' MED files, so two
                    // items give an array of three.
                    File[] medFiles = new File[items.size() + 1];
                    medFiles[0] = new File(xmlPath);

                    for (int i = 0; i < items.size(); i++) {
                        medFiles[i + 1] = new File(sessionDir + ((RecordItem) items.get(i)).itemId + "_main.MED");
                    }

                    try {
                        String filePrefix = sessionRecord.recordId;
                        // try-with-resources closes the zip stream before the hash is taken, so
                        // the digest covers the finished archive.
                        try (ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(bundleFile))) {
                            ZipHelper.zipFiles(zipStream, filePrefix, medFiles);
                        }

                        // uploadState becomes ZIPPED only after the digest is stored; an
                        // IOException leaves it at ZIPPING for the next pass.
                        sessionRecord.digest = HashUtils.computeHash(bundleFile);
                        sessionRecord.uploadState = STATE_ZIPPED;
                        database.update(sessionRecord);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // upload bundle file
        boolean needUpload = false;
        if (null != info && !info.isEmpty() && info.userId.equals(sessionRecord.userId)) {
            needUpload = true;
        }

        if (needUpload) {
            // The range from ZIPPED up to but not including UPLOADED takes codes 31 and 40, so a
            // record left at UPLOADING by an interrupted attempt is sent again.
            if (sessionRecord.uploadState >= STATE_ZIPPED && sessionRecord.uploadState < STATE_UPLOADED) {
                String now = "" + System.currentTimeMillis();
                sessionRecord.uploadTime = DateUtils.format(now, 1);
                // UPLOADING is persisted before the network call, which is what lets an
                // interrupted attempt be picked up again by the range check above.
                sessionRecord.uploadState = STATE_UPLOADING;
                database.update(sessionRecord);

                File uploadFile = new File(baseDir + "/" + sessionRecord.recordId + "/" + sessionRecord.recordId + ".zip");
                UploadResponse uploadResponse;
                if (uploadFile.exists()) {
                    UploadRequest uploadRequest = new UploadRequest();
                    uploadRequest.userId = info.userId;
                    uploadRequest.deviceType = sessionRecord.deviceModel;
                    uploadRequest.recordKey = ParseUtils.buildKey(sessionRecord.recordId);
                    uploadRequest.heartRate = sessionRecord.heartRate;
                    uploadRequest.duration = sessionRecord.duration;
                    uploadRequest.deviceModel = sessionRecord.deviceModel;
                    uploadRequest.deviceSerial = sessionRecord.deviceSerial;
                    uploadRequest.deviceVersion = sessionRecord.deviceVersion;
                    uploadRequest.deviceTag = sessionRecord.deviceTag;
                    uploadRequest.extraInfo = sessionRecord.extraInfo;

                    uploadRequest.file = uploadFile;
                    uploadResponse = new UploadResponse(new ResponseParser());
                    try {
                        uploadClient.upload(uploadRequest, uploadResponse);
                    } catch (Exception e) {
                        LogUtils.error("upload", uploadResponse.toString(), e);
                        sessionRecord.uploadState = STATE_ZIPPED;
                    }
                    // The response is inspected even after a thrown exception; only HTTP 200
                    // together with a success flag or error code 911 counts as uploaded, and every
                    // other outcome puts the record back to ZIPPED for a later pass.
                    if (uploadResponse.getCode() == 200
                            && (uploadResponse.isSuccess() || uploadResponse.getErrorCode() == 911)) {
                        sessionRecord.uploadState = STATE_UPLOADED;
                    } else {
                        sessionRecord.uploadState = STATE_ZIPPED;
                    }
                    database.update(sessionRecord);
                } else {
                    // the bundle is gone: zip it again on the next pass
                    sessionRecord.uploadState = STATE_ZIPPING;
                    database.update(sessionRecord);
                }
            }
        }

        // Acts only if this call has just set uploadState to STATE_UPLOADED or it was already
        // there.
        cleanupUploaded(sessionRecord);
    }

    /**
     * Static form of the conversion pass: for each stored record it parses PENDING ones,
     * summarizes PARSED ones, removes uploaded ones and writes the record back.
     */
    private static void convertPendingRecords(EcgUploader uploader) {
        // Returns at once when another pass already holds syncing.
        if (!uploader.syncing.compareAndSet(false, true)) {
            return;
        }
        ArrayList list = uploader.database.queryAll();
        for (int i = 0; i < list.size(); i++) {
            // Checked before each record so that clearSyncing stops the pass between records.
            if (!uploader.syncing.get()) {
                return;
            }

            SessionRecord record = (SessionRecord) list.get(i);
            if (record.stage == STATE_PENDING) {
                // read heart rate and duration from the recorded files
                try {
                    String dir = uploader.baseDir + "/" + record.recordId + "/";
                    ArrayList items = record.items;

                    // Each item's MED file is opened in turn and overwrites heartRate and
                    // duration, so with three items the values of the third remain.
                    for (int j = 0; j < items.size(); j++) {
                        String filePath = dir + ((RecordItem) items.get(j)).itemId + "_main.MED";

                        MedFile medFile = new MedFile();
                        try {
                            medFile.load(filePath);
                            short heartRate = medFile.heartRate;
                            long duration = medFile.getDuration();
                            record.heartRate = String.valueOf(heartRate);
                            record.duration = String.valueOf(duration);
                            record.stage = STATE_PARSED;
                        } finally {
                            // finally closes the MedFile even when load or the reads throw.
                            medFile.close();
                        }
                    }
                    record.stage = STATE_PARSED;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    record.uploadState = STATE_FAILED;
                }
            }

            // A record parsed just above falls through to this step in the same iteration, so
            // PENDING can reach CONVERTED in one pass.
            if (record.stage == STATE_PARSED) {
                if (record != null) {
                    try {
                        ReportSummarizer.fillSummary(record, uploader.baseDir + "/");
                        record.stage = STATE_CONVERTED;
                    } catch (Exception e) {
                        e.printStackTrace();
                        record.uploadState = STATE_FAILED;
                    }
                }
            }

            // Also matches FAILED (42), but cleanupUploaded acts only on UPLOADED.
            if (record.uploadState >= STATE_UPLOADED) {
                uploader.cleanupUploaded(record);
            }

            // Every record is written back, whether or not this pass changed it.
            uploader.database.update(record);
        }
    }

    /**
     * Called from the worker loop; holding the list's lock for the whole pass, it zips, uploads
     * and cleans up each converted record owned by info's user.
     */
    static void uploadPendingRecords(EcgUploader uploader, UserInfo info) {
        if (null == info) {
            return;
        }
        if (info.isEmpty()) {
            return;
        }
        synchronized (uploader.pendingRecords) {
            LinkedList list = uploader.pendingRecords;
            Iterator iter = list.iterator();
            SessionRecord sessionRecord;
            while (iter.hasNext()) {
                sessionRecord = (SessionRecord) iter.next();
                if (null == sessionRecord || sessionRecord.stage < EcgUploader.STATE_CONVERTED) {
                    continue;
                }

                if (!sessionRecord.userId.equals(info.userId)) {
                    continue;
                }

                // The order matters: uploadRecord needs the ZIPPED state that zipRecord sets, and
                // cleanupUploaded needs the UPLOADED state that uploadRecord sets.
                uploader.zipRecord(sessionRecord);
                uploader.uploadRecord(sessionRecord, info);
                uploader.cleanupUploaded(sessionRecord);
            }
        }
    }

    /**
     * Replaces the list, under its lock, with the user's stored records; null or empty user info
     * leaves it untouched.
     */
    private void reloadPending(UserInfo info) {
        if (null == info) {
            return;
        }
        if (info.isEmpty()) {
            return;
        }

        synchronized (pendingRecords) {
            pendingRecords.clear();
            pendingRecords.addAll(database.queryByUser(info.userId));
        }
    }

    /**
     * Depth-first: children are deleted before their directory so it is empty when its own delete
     * runs. Returns false only when the path did not exist; the results of the individual deletes
     * are not checked, so true means only that the path existed.
     */
    private boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            file.delete();
        } else if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null && list.length > 0) {
                for (int i = 0; i < list.length; i++) {
                    deleteRecursively(list[i]);
                }
            }
        }

        file.delete();
        return true;
    }

    private static File ensureDir(String path) {
        File fPath = new File(path);
        if (!fPath.exists()) {
            fPath.mkdirs();
        }
        return fPath;
    }

    private static AtomicBoolean getRunningFlag(EcgUploader uploader) {
        return uploader.running;
    }

    /**
     * compareAndSet makes repeated calls start at most one worker until stop clears running.
     */
    private void startUpload() {
        if (!running.compareAndSet(false, true)) {
            return;
        }

        worker = new Thread(uploadTask, "upload");
        worker.start();
    }

    private static LinkedList getPendingList(EcgUploader uploader) {
        return uploader.pendingRecords;
    }

    /**
     * The zip step of processRecord without the stage and owner checks, which its callers make
     * first.
     */
    private void zipRecord(SessionRecord sessionRecord) {
        if (sessionRecord.uploadState <= STATE_ZIPPING) {
            sessionRecord.uploadState = STATE_ZIPPING;
            database.update(sessionRecord);
        }
        // zip data to bundle file
        if (sessionRecord.uploadState == STATE_ZIPPING) {
            // 如果需要上传但是还没有压缩文件或者还没有获取文件的摘要
            String sessionDir = baseDir + "/" + sessionRecord.recordId + "/";
            File bundleFile = new File(sessionDir + sessionRecord.recordId + ".zip");
            // With a digest and an existing bundle there is nothing to rebuild, and the record
            // keeps its current uploadState.
            if (!ParamValidator.isEmpty(sessionRecord.digest) && bundleFile.exists()) {
                return;
            }
            File sessionFolder = new File(sessionDir);
            if (!sessionFolder.exists()) {
                sessionFolder.mkdirs();
            }
            String xmlPath = sessionDir + sessionRecord.recordId + ".xml";
            // Without the XML no zip is made and the record stays at ZIPPING.
            if (!XmlWriter.write(sessionRecord, xmlPath)) {
                return;
            }

            ArrayList items = sessionRecord.items;
            File[] medFiles = new File[items.size() + 1];
            medFiles[0] = new File(xmlPath);

            for (int i = 0; i < items.size(); i++) {
                medFiles[i + 1] = new File(sessionDir + ((RecordItem) items.get(i)).itemId + "_main.MED");
            }

            try {
                String filePrefix = sessionRecord.recordId;
                try (ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(bundleFile))) {
                    ZipHelper.zipFiles(zipStream, filePrefix, medFiles);
                }

                sessionRecord.digest = HashUtils.computeHash(bundleFile);
                sessionRecord.uploadState = STATE_ZIPPED;
                database.update(sessionRecord);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the record's bundle when info's user owns it and uploadState is ZIPPED or UPLOADING,
     * writing uploadState to the database before and after the request.
     */
    private void uploadRecord(SessionRecord sessionRecord, UserInfo info) {
        if (null == info) {
            return;
        }
        boolean needUpload = false;
        if (!(info == null || info.isEmpty())) {
            if (info.userId.equals(sessionRecord.userId)) {
                // to upload
                needUpload = true;
            }
        }

        if (!needUpload) {
            return;
        }

        if (sessionRecord.uploadState >= STATE_ZIPPED && sessionRecord.uploadState < STATE_UPLOADED) {
            String now = "" + System.currentTimeMillis();
            sessionRecord.uploadTime = DateUtils.format(now, 1);
            sessionRecord.uploadState = STATE_UPLOADING;
            database.update(sessionRecord);

            File uploadFile = new File(baseDir + "/" + sessionRecord.recordId + "/" + sessionRecord.recordId + ".zip");
            UploadResponse uploadResponse;
            if (uploadFile.exists()) {
                UploadRequest uploadRequest = new UploadRequest();
                uploadRequest.userId = info.userId;
                uploadRequest.deviceType = sessionRecord.deviceModel;
                uploadRequest.recordKey = ParseUtils.buildKey(sessionRecord.recordId);
                uploadRequest.heartRate = sessionRecord.heartRate;
                uploadRequest.duration = sessionRecord.duration;
                uploadRequest.deviceModel = sessionRecord.deviceModel;
                uploadRequest.deviceSerial = sessionRecord.deviceSerial;
                uploadRequest.deviceVersion = sessionRecord.deviceVersion;
                uploadRequest.deviceTag = sessionRecord.deviceTag;
                uploadRequest.extraInfo = sessionRecord.extraInfo;

                uploadRequest.file = uploadFile;
                uploadResponse = new UploadResponse(new ResponseParser());
                try {
                    uploadClient.upload(uploadRequest, uploadResponse);
                } catch (Exception e) {
                    LogUtils.error("upload", uploadResponse.toString(), e);
                    sessionRecord.uploadState = STATE_ZIPPED;
                }
                if (uploadResponse.getCode() == 200
                        && (uploadResponse.isSuccess() || uploadResponse.getErrorCode() == 911)) {
                    sessionRecord.uploadState = STATE_UPLOADED;
                } else {
                    sessionRecord.uploadState = STATE_ZIPPED;
                }
                database.update(sessionRecord);
            } else {
                // the bundle is gone: zip it again on the next pass
                sessionRecord.uploadState = STATE_ZIPPING;
                database.update(sessionRecord);
            }
        }
    }

    /**
     * Static counterpart of reloadPending, with the same locking and the same early returns.
     */
    private static void refreshPending(EcgUploader uploader, UserInfo info) {
        if (null == info) {
            return;
        }
        if (info == null || info.isEmpty()) {
            return;
        }

        synchronized (uploader.pendingRecords) {
            uploader.pendingRecords.clear();
            uploader.pendingRecords.addAll(uploader.database.queryByUser(info.userId));
        }
    }

    /**
     * Instance form of uploadPendingRecords: same filters, same zip, upload and cleanup order,
     * under the same lock.
     */
    private void uploadPending(UserInfo info) {
        if (null == info) {
            return;
        }
        if (info == null || info.isEmpty()) {
            return;
        }
        synchronized (pendingRecords) {
            Iterator iter = pendingRecords.iterator();
            SessionRecord sessionRecord;
            while (iter.hasNext()) {
                sessionRecord = (SessionRecord) iter.next();
                if (null == sessionRecord || sessionRecord.stage < EcgUploader.STATE_CONVERTED) {
                    continue;
                }

                if (!sessionRecord.userId.equals(info.userId)) {
                    continue;
                }

                zipRecord(sessionRecord);
                uploadRecord(sessionRecord, info);
                cleanupUploaded(sessionRecord);
            }
        }
    }

    private static UserProvider getUserProvider(EcgUploader uploader) {
        return uploader.userProvider;
    }

    /**
     * Lets a running conversion pass stop before its next record and lets a later pass claim the
     * flag.
     */
    private void clearSyncing() {
        syncing.set(false);
    }

    /**
     * Reads each item's MED file for heart rate and duration as the conversion pass does; the last
     * item's values remain, and any failure marks uploadState FAILED.
     */
    private void analyzeRecord(SessionRecord record) {
        // read heart rate and duration from the recorded files
        try {
            String dir = baseDir + "/" + record.recordId + "/";
            ArrayList items = record.items;

            for (int j = 0; j < items.size(); j++) {
                String filePath = dir + ((RecordItem) items.get(j)).itemId + "_main.MED";

                MedFile medFile = new MedFile();
                try {
                    medFile.load(filePath);
                    short heartRate = medFile.heartRate;
                    long duration = medFile.getDuration();
                    record.heartRate = String.valueOf(heartRate);
                    record.duration = String.valueOf(duration);
                    record.stage = STATE_PARSED;
                } finally {
                    medFile.close();
                }
            }
            record.stage = STATE_PARSED;
        } catch (Exception ex) {
            ex.printStackTrace();
            record.uploadState = STATE_FAILED;
        }
    }

    /**
     * Instance form of the conversion pass, with the same syncing claim and per-record steps.
     */
    private void syncPendingRecords() {
        if (!syncing.compareAndSet(false, true)) {
            return;
        }
        ArrayList list = database.queryAll();
        for (int i = 0; i < list.size(); i++) {
            if (!syncing.get()) {
                return;
            }

            SessionRecord record = (SessionRecord) list.get(i);
            if (record.stage == STATE_PENDING) {
                // read heart rate and duration from the recorded files
                try {
                    String dir = baseDir + "/" + record.recordId + "/";
                    ArrayList items = record.items;

                    for (int j = 0; j < items.size(); j++) {
                        String filePath = dir + ((RecordItem) items.get(j)).itemId + "_main.MED";

                        MedFile medFile = new MedFile();
                        try {
                            medFile.load(filePath);
                            short heartRate = medFile.heartRate;
                            long duration = medFile.getDuration();
                            record.heartRate = String.valueOf(heartRate);
                            record.duration = String.valueOf(duration);
                            record.stage = STATE_PARSED;
                        } finally {
                            medFile.close();
                        }
                    }
                    record.stage = STATE_PARSED;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    record.uploadState = STATE_FAILED;
                }
            }

            if (record.stage == STATE_PARSED) {
                if (record != null) {
                    try {
                        ReportSummarizer.fillSummary(record, baseDir + "/");
                        record.stage = STATE_CONVERTED;
                    } catch (Exception e) {
                        e.printStackTrace();
                        record.uploadState = STATE_FAILED;
                    }
                }
            }

            if (record.uploadState >= STATE_UPLOADED) {
                cleanupUploaded(record);
            }

            database.update(record);
        }
    }

    /**
     * A throwing summary marks uploadState FAILED and leaves stage unchanged, so the record is not
     * treated as converted.
     */
    private void convertRecord(SessionRecord record) {
        if (null == record) {
            return;
        }
        try {
            ReportSummarizer.fillSummary(record, baseDir + "/");
            record.stage = STATE_CONVERTED;
        } catch (Exception e) {
            e.printStackTrace();
            record.uploadState = STATE_FAILED;
        }
    }

    private String getBaseDir() {
        return baseDir;
    }

    private String getRecordPath(SessionRecord record) {
        if (null == record) {
            return null;
        }

        return record.getPath(baseDir);
    }

    private String getRecordArchivePath(SessionRecord record) {
        if (null == record) {
            return null;
        }

        return record.getArchivePath(baseDir);
    }

    /**
     * The trend file sits directly under baseDir rather than in the session folder: trendId t1
     * gives baseDir/t1_trend.MED.
     */
    private String getTrendFilePath(SessionRecord sr) {
        if (null == sr) {
            return null;
        }
        return baseDir + "/" + sr.trendId + "_trend.MED";
    }

    /**
     * Clears running before the interrupt so the woken worker leaves its loop; dropping worker
     * lets a later startUpload create a new thread.
     */
    public final void stop() {
        running.set(false);
        if (worker != null) {
            worker.interrupt();
        }
        worker = null;
    }

    /**
     * Removes an uploaded session's folder and its database row; any other uploadState returns at
     * once.
     */
    final void cleanupUploaded(SessionRecord sessionRecord) {
        if (sessionRecord.uploadState != STATE_UPLOADED) {
            return;
        }

        String parentDir = baseDir + "/" + sessionRecord.recordId;
        File parent = new File(parentDir);
        // Creating a missing folder makes deleteRecursively return true, so the database row is
        // still removed when the folder was already gone.
        if (!parent.exists()) {
            parent.mkdirs();
        }

        if (deleteRecursively(parent)) {
            database.deleteRecord(sessionRecord.id);
        }
    }

}
