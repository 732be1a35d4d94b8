package com.dallatec.data.writer;

import com.calnenex.record.RecordFile;

/**
 * ECG packets, spec 16-bit samples each; a packet must hold at least spec samples.
 */
public class EcgWriter extends ChannelWriter {
    private final int spec;

    public EcgWriter(int spec) {
        super(RecordFile.ECG);
        this.spec = spec;
    }

    public void append(short[] packet) {
        for (int i = 0; i < spec; i++) {
            putShort(packet[i]);
        }
    }
}
