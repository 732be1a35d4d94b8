package com.dallatec.data.writer;

import com.calnenex.record.RecordFile;

/**
 * Acceleration samples, x, y and z at 16 bits each.
 */
public class AccelerateWriter extends ChannelWriter {
    public AccelerateWriter() {
        super(RecordFile.ACCELERATE);
    }

    public void append(short x, short y, short z) {
        putShort(x);
        putShort(y);
        putShort(z);
    }
}
