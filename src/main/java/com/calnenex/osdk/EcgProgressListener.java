package com.calnenex.osdk;

import com.ecgcore.collect.stream.StreamListeners;

/**
 * Hears the playback progress of a played-back file; a live device has none, and the facade has
 * no callback for it, so nothing is passed on.
 */
final class EcgProgressListener implements StreamListeners.ProgressListener {
    final EcgManager manager;

    EcgProgressListener(EcgManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProgress(int progress) {
    }
}
