/*
 * Stand-in for the ECG device core (com.ecgcore): the device's stream as the recorder sees it.
 * The link (stream) puts the device's entries into the SDK's shared ring; startRecord puts a
 * new-record entry there, from which the record writer records.
 */
package com.ecgcore.collect.stream;

import com.app.core.display.BufferEntry;
import com.ecgcore.collect.DeviceConnection;

public final class RecordSource {
    /** The link whose entries the ring holds. */
    public DeviceConnection stream;

    /** What a new-record entry carries. */
    public static final class Start {
        public final long recordId;
        /** <records folder>/<start time text> */
        public final String filePath;

        Start(long recordId, String filePath) {
            this.recordId = recordId;
            this.filePath = filePath;
        }
    }

    /**
     * Readers attached from now on start at the ring's newest entry, so a new recording holds
     * nothing from before: there is nothing buffered to drop.
     */
    public void reset() {
    }

    public void startRecord(long recordId, String filePath) {
        BufferEntry.put(BufferEntry.NEW_RECORD, new Start(recordId, filePath));
    }
}
