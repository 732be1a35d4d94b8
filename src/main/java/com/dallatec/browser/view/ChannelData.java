package com.dallatec.browser.view;

/**
 * One channel of a view's wave, a value a pixel column: the browser names the columns samples,
 * the wave view data (the same array). size counts the columns written; hasReviewData is set once
 * a live sweep has come round, so that the columns after its draw index are older data.
 */
final class ChannelData {
    final short[] data;
    final short[] samples;
    int size;
    boolean hasReviewData;

    ChannelData(int width) {
        data = new short[width];
        samples = data;
    }

    short getValue(int column) {
        return data[column];
    }

    /**
     * Channel channel of frames laid out a column every samplesPerPixel frames (the frame where the
     * column starts), less baseline; a frame too short for the channel gives the baseline.
     */
    static ChannelData of(short[][] frames, int channel, float samplesPerPixel, float baseline) {
        ChannelData c = new ChannelData((int) (frames.length / samplesPerPixel));
        for (int x = 0; x < c.data.length; x++) {
            short[] frame = frames[(int) (x * samplesPerPixel)];
            c.data[x] = channel < frame.length ? (short) Math.round(frame[channel] - baseline) : 0;
        }
        c.size = c.data.length;
        return c;
    }
}
