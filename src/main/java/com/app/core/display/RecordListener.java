package com.app.core.display;

import com.dallatec.data.RecordHeader;

/**
 * Told when the recorder closes a record, with the record's header; its duration counts the
 * seconds (flushes of sampleRate ECG packets) written. stop() with no record open passes null.
 */
public interface RecordListener {
    void onRecordClosed(RecordHeader record);
}
