/*
 * Stand-in for the MED file library (com.ecglib) that the ECG SDK reads its recordings with: its
 * rate monitor widget, of which the SDK uses only the listener its RR-change dial implements.
 */
package com.ecglib.ui.widget;

public class RateMonitor {

    /** Told when a run of rate values starts and of each value. */
    public interface ProgressListener {
        void onStart();

        void onProgress(int value);
    }
}
