/*
 * Turns record lifecycle events from the recorder into manager state, recordCallback calls and
 * database rows. onRecordStart resets the per-record file counter and marks the timer running, and
 * each onRecordFile then adds one ecgRecordItem row numbered from zero. For a non-null record,
 * onRecordEnd clears the timer and recording flags, totals the file durations and hands the record
 * to export and statistics upload.
 */
package com.calnenex.osdk;

import android.content.ContentValues;

import com.ecgcore.device.display.RecordFile;
import com.ecgcore.device.display.RecordStateListener;
import com.ecgcore.record.EcgRecord;
import com.calnenex.data.DateUtils;
import com.calnenex.data.RecordItem;

final class EcgRecordListener implements RecordStateListener {
    /**
     * Index of the next file within the current record; only onRecordStart resets it, so files are
     * numbered correctly only when the start event comes before them.
     */
    private int recordIndex;
    final EcgManager manager;

    EcgRecordListener(EcgManager manager) {
        this.manager = manager;
    }

    /**
     * Prepare, pause and resume need no action here.
     */
    @Override
    public final void onPrepared() {
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onResumed() {
    }

    @Override
    public final void onRecordStart(EcgRecord record) {
        this.recordIndex = 0;
        this.manager.timerRunning.set(true);
        if (this.manager.recordCallback != null) {
            this.manager.recordCallback.recordStart("" + record.recordId);
        }
    }

    @Override
    public final void onRecordEnd(EcgRecord record) {
        this.manager.timerRunning.set(false);
        this.manager.recording.set(false);
        if (record == null) {
            if (this.manager.recordCallback != null) {
                this.manager.recordCallback.recordEnd(null);
                this.manager.recordCallback.recordStatistics(null, 0, null, null, -1);
                return;
            }
            return;
        }
        if (this.manager.recordCallback != null) {
            this.manager.recordCallback.recordEnd("" + record.recordId);
        }
        // A userId that does not parse as a long is only logged and leaves record.userId as it
        // was; export and upload still run.
        try {
            record.userId = Long.parseLong(this.manager.currentUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Durations are summed in a long and narrowed to int, e.g. files of 30 and 45 give 75.
        long totalDuration = 0;
        for (int i = 0; i < record.files.size(); i++) {
            totalDuration += ((RecordFile) record.files.get(i)).duration;
        }
        record.totalDuration = (int) totalDuration;
        this.manager.exportRecordsToTxt(this.manager.currentUserId, record);
        this.manager.uploadStatistics(record);
    }

    @Override
    public final void onRecordFile(RecordFile file) {
        RecordItem recordItem = new RecordItem();
        // only the first file of a record carries the start time
        if (this.recordIndex == 0) {
            recordItem.fileTime = DateUtils.format("" + file.startTime, 1);
        }
        recordItem.recordId = "" + file.recordId;
        recordItem.itemId = file.fileName;
        recordItem.fileNum = this.recordIndex++;
        ContentValues values = new ContentValues();
        values.put("recordId", recordItem.recordId);
        values.put("fileName", recordItem.itemId);
        values.put("fileTime", recordItem.fileTime);
        values.put("fileNum", Integer.valueOf(recordItem.fileNum));
        this.manager.recordDb.helper.insert("ecgRecordItem", values);
    }
}
