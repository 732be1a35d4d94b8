package com.dallatec.browser.view;

/**
 * An event a wave view shows over its live ECG, at the frame sampleIndex (frames counted since
 * the view started); latestSample, when above 0, is the newest frame's count then. Type 100 is a
 * mark; other types show their label while the view shows analysis.
 */
public final class MarkEvent {
    public long latestSample;
    public long sampleIndex;
    public int type;
    public String label;
}
