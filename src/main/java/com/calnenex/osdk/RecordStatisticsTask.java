package com.calnenex.osdk;

import com.calnenex.data.RecordItem;
import com.calnenex.data.SessionRecord;
import com.calnenex.report.ReportSummarizer;
import com.calnenex.util.ParseUtils;
import com.ecglib.file.MedFile;

/**
 * Summarizes a finished record from its MED files, as the uploader would (heart rate and
 * duration, then ReportSummarizer), keeps the result in the record database and tells the record
 * callback; a record that can't be read is told as null texts, 0 and -1. Uploads, off while the
 * recording was made, may go on.
 */
final class RecordStatisticsTask implements Runnable {
    final EcgManager manager;
    final SessionRecord record;
    final long recordId;

    RecordStatisticsTask(EcgManager manager, SessionRecord record, long recordId) {
        this.manager = manager;
        this.record = record;
        this.recordId = recordId;
    }

    @Override
    public void run() {
        try {
            for (Object item : record.items) {
                MedFile medFile = new MedFile();
                medFile.load(manager.recordDir + "/" + record.recordId + "/" + ((RecordItem) item).itemId + "_main.MED");
                record.heartRate = String.valueOf(medFile.heartRate);
                record.duration = String.valueOf(medFile.getDuration());
                medFile.close();
            }
            record.stage = EcgUploader.STATE_PARSED;
            ReportSummarizer.fillSummary(record, manager.recordDir + "/");
            manager.recordDb.update(record);
            if (manager.recordCallback != null) {
                manager.recordCallback.recordStatistics("" + recordId, ParseUtils.toInt(record.averageRateText),
                        record.normalPercentText, record.irregularPercentText, record.overallCategory);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (manager.recordCallback != null) {
                manager.recordCallback.recordStatistics(null, 0, null, null, -1);
            }
        }
        if (manager.uploadWorker != null) {
            manager.uploadWorker.uploadEnabled.set(true);
        }
    }
}
