package com.app.core.display;

import com.calnenex.record.RecordFile;
import com.dallatec.data.RecordHeader;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The recorder's current record: its header (record, whose duration counts the flushes), its file,
 * and whether one is open (active).
 */
public class RecordSession {
    public boolean active;
    public RecordHeader record;
    public RecordFile recordFile;
    public RecordListener listener;
    public int flushCount;

    /**
     * Closes the record still open, telling the listener, then makes header the current record with
     * a new file, which the caller opens.
     */
    public void create(RecordHeader header) throws IOException {
        if (active) {
            RecordFile previous = recordFile;
            recordFile = null;
            close(previous);
            if (listener != null) {
                listener.onRecordClosed(record);
            }
        }
        header.duration = 0;
        record = header;
        flushCount = 0;
        recordFile = new RecordFile(header);
        active = true;
    }

    /** Writes an event block with the time it is marked. */
    public void markEvent() throws IOException {
        if (recordFile != null) {
            recordFile.write(RecordFile.EVENT, ByteBuffer.allocate(8).putLong(System.currentTimeMillis()).array());
        }
    }

    public void close(RecordFile file) throws IOException {
        if (file != null) {
            file.close();
        }
    }
}
