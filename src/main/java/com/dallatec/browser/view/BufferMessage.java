package com.dallatec.browser.view;

import com.dallatec.data.writer.EcgAnalysisInfo;

/**
 * One detected beat as it passes through the shared ring and the record files: its sample
 * position, its RR interval, its state and type, and the analysis values that came with it.
 */
public class BufferMessage {
    public int position;
    public int interval;
    public int state;
    public int type;
    public EcgAnalysisInfo info;

    public BufferMessage(int position, int interval, int state, int type) {
        this.position = position;
        this.interval = interval;
        this.state = state;
        this.type = type;
    }
}
