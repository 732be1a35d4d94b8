package com.app.core.display;

/**
 * Takes ECG sample packets and the lead-off state; as a player's sample listener, a loss of the
 * leads' contact is their being off.
 */
public interface SampleListener extends Listeners.SampleListener {
    void onLeadOff(boolean off);

    @Override
    void onSamples(short[] samples);

    @Override
    default void onContact(boolean contact) {
        onLeadOff(!contact);
    }
}
