package com.app.core.display;

/**
 * The display player's listener types, one for each kind of entry it plays. Ready, time, power and
 * state listeners are held by the player but no entry reaches them yet.
 */
public final class Listeners {
    private Listeners() {
    }

    public interface ControlListener {
        void onControl(int control);
    }

    public interface ProgressListener {
        void onProgress(int progress);
    }

    public interface SampleListener {
        void onSamples(short[] samples);

        void onContact(boolean contact);
    }

    public interface ShortListener {
        void onValue(short value);
    }

    public interface ValueListener {
        void onValue(short value);
    }

    public interface VectorListener {
        void onMagnitude(float magnitude);

        void onVector(short x, short y, short z);
    }

    public interface ReadyListener {
    }

    public interface TimeListener {
    }

    public interface PowerListener {
    }

    public interface StateListener {
    }
}
