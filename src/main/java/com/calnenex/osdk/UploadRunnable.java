/*
 * Body of the upload worker thread: it first makes one conversion pass over every stored record,
 * then loops while running is set, reloading the current user's records into pendingRecords and
 * uploading them every eight seconds. The conversion pass runs only if it can claim syncing, and
 * uploads happen only when the list is non-empty, the network is up and uploadEnabled is set.
 */
package com.calnenex.osdk;

import com.ecglib.file.MedFile;
import com.calnenex.data.RecordItem;
import com.calnenex.data.SessionRecord;
import com.calnenex.osdk.beans.UserInfo;
import com.calnenex.report.ReportSummarizer;

import java.util.ArrayList;

final class UploadRunnable implements Runnable {
    final EcgUploader owner;

    UploadRunnable(EcgUploader ecgUploader) {
        owner = ecgUploader;
    }

    @Override
    public final void run() {
        // first convert the stored records, then keep uploading while running

        if (owner.syncing.compareAndSet(false, true)) {
            ArrayList list = owner.database.queryAll();
            for (int i = 0; i < list.size(); i++) {
                if (!owner.syncing.get()) {
                    break;
                }

                SessionRecord record = (SessionRecord) list.get(i);
                if (record.stage == EcgUploader.STATE_PENDING) {
                    // read heart rate and duration from the recorded files
                    try {
                        String dir = owner.baseDir + "/" + record.recordId + "/";
                        ArrayList items = record.items;

                        // Each item's file overwrites heartRate and duration, so the last item's
                        // values are the ones kept.
                        for (int j = 0; j < items.size(); j++) {
                            String filePath = dir + ((RecordItem) items.get(j)).itemId + "_main.MED";

                            MedFile medFile = new MedFile();
                            try {
                                medFile.load(filePath);
                                short heartRate = medFile.heartRate;
                                long duration = medFile.getDuration();
                                record.heartRate = String.valueOf(heartRate);
                                record.duration = String.valueOf(duration);
                                record.stage = EcgUploader.STATE_PARSED;
                            } finally {
                                medFile.close();
                            }
                        }
                        record.stage = EcgUploader.STATE_PARSED;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        record.uploadState = EcgUploader.STATE_FAILED;
                    }
                }

                // Records parsed just above are summarized in the same iteration.
                if (record.stage == EcgUploader.STATE_PARSED) {
                    if (record != null) {
                        try {
                            ReportSummarizer.fillSummary(record, owner.baseDir + "/");
                            record.stage = EcgUploader.STATE_CONVERTED;
                        } catch (Exception e) {
                            e.printStackTrace();
                            record.uploadState = EcgUploader.STATE_FAILED;
                        }
                    }
                }

                // Also true for FAILED (42); cleanupUploaded acts only on UPLOADED.
                if (record.uploadState >= EcgUploader.STATE_UPLOADED) {
                    owner.cleanupUploaded(record);
                }

                owner.database.update(record);
            }
        }
        while (owner.running.get()) {
            // 刷新上传列表
            UserInfo info = owner.userProvider.getCurrentUser();

            // With no user the list keeps its previous contents, and uploadPendingRecords returns
            // at once on a null or empty user.
            if (!(null == info || info.isEmpty())) {

                synchronized (owner.pendingRecords) {
                    owner.pendingRecords.clear();
                    owner.pendingRecords.addAll(owner.database.queryByUser(info.userId));
                }
            }

            if (!owner.pendingRecords.isEmpty()) {
                // no uploads while a recording is made
                if (EcgOpenApiHelper.getInstance().isNetConnect() && owner.uploadEnabled.get()) {
                    EcgUploader.uploadPendingRecords(owner, info);
                }
            }

            try {
                // When stop interrupts the thread, the sleep ends early and the exception is
                // dropped; the loop then rechecks running and exits.
                Thread.sleep(8 * 1000);
            } catch (InterruptedException e) {

            }
        }
    }

}
