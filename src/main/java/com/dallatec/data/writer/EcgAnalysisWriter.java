/*
 * Each append adds 84 bytes, 21 values of four big-endian bytes, to the channel's buffer for the
 * next drain.
 */
package com.dallatec.data.writer;

import com.calnenex.record.RecordFile;

/**
 * ECG analysis results, 21 32-bit values each: sampleIndex, timeMs, value1 to value19.
 */
public class EcgAnalysisWriter extends ChannelWriter {
    public EcgAnalysisWriter() {
        super(RecordFile.ECG_ANALYSIS);
    }

    /**
     * Values go in field order; a null info throws NullPointerException.
     */
    public void append(EcgAnalysisInfo i) {
        putInts(i.sampleIndex, i.timeMs, i.value1, i.value2, i.value3, i.value4, i.value5, i.value6, i.value7,
                i.value8, i.value9, i.value10, i.value11, i.value12, i.value13, i.value14, i.value15, i.value16,
                i.value17, i.value18, i.value19);
    }
}
