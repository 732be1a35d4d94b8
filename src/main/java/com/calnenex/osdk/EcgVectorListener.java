package com.calnenex.osdk;

import com.ecgcore.collect.stream.StreamListeners;

/**
 * Hears the device's acceleration; the facade has no callback for it, so nothing is passed on.
 */
final class EcgVectorListener implements StreamListeners.VectorListener {
    final EcgManager manager;

    EcgVectorListener(EcgManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMagnitude(float magnitude) {
    }

    @Override
    public void onVector(short x, short y, short z) {
    }
}
