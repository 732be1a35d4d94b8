package com.calnenex.osdk;

import com.ecgcore.collect.stream.StreamListeners;

/**
 * Hears the playback control of a played-back file; a live device has none, and the facade has
 * no callback for it, so nothing is passed on.
 */
final class EcgControlListener implements StreamListeners.ControlListener {
    final EcgManager manager;

    EcgControlListener(EcgManager manager) {
        this.manager = manager;
    }

    @Override
    public void onControl(int control) {
    }
}
