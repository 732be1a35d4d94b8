/*
 * Forwards each display-player callback, unchanged and on the caller's thread, to the manager's
 * listener of that kind. Magnitude and vector go to the vector listener, single values to the
 * heart-rate listener, and samples and contact to the ECG listener. Control, progress and tick go
 * to their own listeners. The manager's fields are read on every call, so a listener replaced
 * there takes effect at once. Each listener must be non-null by the time events arrive.
 */
package com.calnenex.osdk;

import com.app.core.display.DisplayBufferPlayer;

/**
 * Takes every callback of the controller's display player and hands each to the manager's
 * listener of that kind.
 */
final class EcgListenerSet implements DisplayBufferPlayer.ListenerSet {
    final EcgManager manager;

    EcgListenerSet(EcgManager manager) {
        this.manager = manager;
    }

    @Override
    public void onMagnitude(float magnitude) {
        manager.vectorListener.onMagnitude(magnitude);
    }

    @Override
    public void onVector(short x, short y, short z) {
        manager.vectorListener.onVector(x, y, z);
    }

    @Override
    public void onValue(short value) {
        manager.heartRateListener.onValue(value);
    }

    @Override
    public void onSamples(short[] samples) {
        manager.ecgListener.onSamples(samples);
    }

    @Override
    public void onContact(boolean contact) {
        manager.ecgListener.onContact(contact);
    }

    @Override
    public void onControl(int control) {
        manager.controlListener.onControl(control);
    }

    @Override
    public void onProgress(int progress) {
        manager.progressListener.onProgress(progress);
    }

    @Override
    public void onTick() {
        manager.tickListener.onTick();
    }

    /** Events carry nothing the facade passes on. */
    @Override
    public void handle() {
    }
}
