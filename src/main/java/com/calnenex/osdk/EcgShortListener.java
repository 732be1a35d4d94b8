package com.calnenex.osdk;

import com.ecgcore.collect.stream.StreamListeners;

/**
 * Hears the device's short values (its heart rate); the facade has no callback for them, so
 * nothing is passed on.
 */
final class EcgShortListener implements StreamListeners.ShortListener {
    final EcgManager manager;

    EcgShortListener(EcgManager manager) {
        this.manager = manager;
    }

    @Override
    public void onValue(short value) {
    }
}
