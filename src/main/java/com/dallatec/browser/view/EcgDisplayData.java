package com.dallatec.browser.view;

import com.dallatec.browser.view.EcgType.EcgTypeValue;

/**
 * The live sweep of a wave view: for each channel of the lead set a value a pixel column, written
 * at the draw index, which goes round the width; once it has come round (hasReviewData) the
 * columns after it hold the previous sweep. With auto scale each channel is drawn about its own
 * running mean (baseline), so that the trace keeps to its band whatever the signal's offset.
 */
final class EcgDisplayData {
    /** Columns over which the running mean follows a change. */
    private static final float BASELINE_COLUMNS = 256f;
    final ChannelData[] channels;
    final float[] baseline;
    private final int width;
    private int drawIndex;
    private boolean wrapped;
    private boolean autoScale;
    private boolean primed;

    EcgDisplayData(EcgTypeValue type, int width) {
        this.width = width;
        channels = new ChannelData[EcgTypeValue.getChannelCount(type)];
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new ChannelData(width);
        }
        baseline = new float[channels.length];
    }

    int getDrawIndex() {
        return drawIndex;
    }

    boolean hasReviewData() {
        return wrapped;
    }

    void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
    }

    /** Writes a column, a value of each channel, at the draw index and moves it on. */
    void append(short[] column) {
        for (int i = 0; i < channels.length; i++) {
            if (autoScale) {
                baseline[i] = primed ? baseline[i] + (column[i] - baseline[i]) / BASELINE_COLUMNS : column[i];
            }
            ChannelData channel = channels[i];
            channel.data[drawIndex] = (short) Math.round(column[i] - baseline[i]);
            channel.size = Math.max(channel.size, drawIndex + 1);
            channel.hasReviewData = wrapped;
        }
        primed = true;
        if (++drawIndex == width) {
            drawIndex = 0;
            wrapped = true;
        }
    }
}
