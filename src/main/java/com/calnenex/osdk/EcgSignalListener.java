/*
 * Bridges the display library's sample callbacks to EcgManager: lead-off changes go to the record
 * callback, and each scaled sample batch feeds the browser and, while the timer and recording both
 * run, the record callback.
 */
package com.calnenex.osdk;

import com.app.core.display.SampleListener;

final class EcgSignalListener implements SampleListener {
    final EcgManager owner;

    EcgSignalListener(EcgManager manager) {
        owner = manager;
    }

    @Override
    public final void onLeadOff(boolean leadOff) {
        if (owner.recordCallback != null) {
            owner.recordCallback.leadOff(leadOff);
        }
    }

    @Override
    public final void onSamples(short[] samples) {
        // Batches that arrive while deviceConnected is false are dropped before scaling, so
        // neither the browser nor the recorder sees them.
        if (!owner.deviceConnected.get()) {
            return;
        }

        int[] hardSamples = owner.scaleSamples(samples);

        if (owner.ecgBrowser != null) {
            owner.ecgBrowser.ecgPackage(hardSamples);
        }
        if (owner.timerRunning.get() && owner.recording.get()) {
            if (owner.recordCallback != null) {
                owner.recordCallback.ecg(hardSamples);
            }
        } else {
            // the recording's clock counts only while a recording runs
            owner.resetCounters();
        }
    }
}
