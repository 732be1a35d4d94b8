package com.dallatec.filter;

import com.dallatec.filter.levels.FilterLevel;

/**
 * A moving average over level.span seconds of entries (entriesPerSecond of them a second), each
 * of up to three values, such as the x, y and z of an acceleration. average holds the mean of the
 * entries in the window; feed() returns true once the window is full.
 */
public class MiniFilter {
    public final float[] average = new float[3];
    private final short[][] window;
    private final int[] counts;
    private final float[] sum = new float[3];
    private int next;
    private int filled;

    public MiniFilter(FilterLevel level, int entriesPerSecond) {
        window = new short[Math.max(1, level.span * entriesPerSecond)][];
        counts = new int[window.length];
    }

    public boolean feed(int index, short[] values, int count) {
        count = Math.min(count, sum.length);
        if (window[next] != null) {
            for (int k = 0; k < counts[next]; k++) {
                sum[k] -= window[next][k];
            }
        } else {
            filled++;
        }
        window[next] = values;
        counts[next] = count;
        for (int k = 0; k < count; k++) {
            sum[k] += values[k];
        }
        next = (next + 1) % window.length;
        for (int k = 0; k < sum.length; k++) {
            average[k] = sum[k] / filled;
        }
        return filled == window.length;
    }
}
