/*
 * Stand-in for the ECG device core (com.ecgcore), which no registry serves: the settings the
 * connected device reports, as the core hands them to the SDK.
 */
package com.ecgcore.collect;

public class AppSettings {
    private static volatile AppSettings current = new AppSettings();

    /** What a sample's count is worth, as the SDK scales it. */
    public float gain = 1.0f;
    /** Samples a second. */
    public int sampleRate = 200;

    /** Makes these the settings the core works with. */
    public static void apply(AppSettings settings) {
        current = settings;
    }

    public static AppSettings current() {
        return current;
    }
}
