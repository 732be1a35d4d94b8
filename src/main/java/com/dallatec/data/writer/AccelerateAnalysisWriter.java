/*
 * Each append adds twenty bytes to the channel's buffer, which drain later hands over as one
 * block.
 */
package com.dallatec.data.writer;

import com.calnenex.record.RecordFile;

/**
 * Acceleration analysis results, five 32-bit values each.
 */
public class AccelerateAnalysisWriter extends ChannelWriter {
    public AccelerateAnalysisWriter() {
        super(RecordFile.ACCELERATE_ANALYSIS);
    }

    public void append(int v1, int v2, int v3, int v4, int v5) {
        putInts(v1, v2, v3, v4, v5);
    }
}
