/*
 * Each append adds two bytes, high byte first, to the channel's buffer until the next drain.
 */
package com.dallatec.data.writer;

import com.calnenex.record.RecordFile;

/**
 * Temperature readings, 16 bits each.
 */
public class TemperatureWriter extends ChannelWriter {
    public TemperatureWriter() {
        super(RecordFile.TEMPERATURE);
    }

    public void append(short value) {
        putShort(value);
    }
}
