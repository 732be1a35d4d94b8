package com.app.core.display;

/**
 * Takes ECG sample packets and the lead-off state.
 */
public interface SampleListener {
    void onLeadOff(boolean off);

    void onSamples(short[] samples);
}
