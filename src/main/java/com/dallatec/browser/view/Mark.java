package com.dallatec.browser.view;

/** An event marked in a segment, at its ECG packet samplePosition. */
final class Mark {
    final int samplePosition;

    Mark(int samplePosition) {
        this.samplePosition = samplePosition;
    }

    /** The packet of a segment that started at startTime, freq packets a second, at time (epoch ms). */
    static int position(long time, long startTime, float freq) {
        return (int) ((time - startTime) * freq / 1000f);
    }
}
