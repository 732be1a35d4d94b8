/*
 * Stand-in for the ECG device core (com.ecgcore): what the record writer tells of a recording.
 */
package com.ecgcore.collect.stream;

import com.ecgcore.device.display.RecordFile;
import com.ecgcore.record.EcgRecord;

public interface DeviceEventListener {
    void onPrepared();

    void onPaused();

    void onResumed();

    void onRecordStart(EcgRecord record);

    /** A file of the recording is written whole. */
    void onRecordFile(RecordFile file);

    void onRecordEnd(EcgRecord record);
}
