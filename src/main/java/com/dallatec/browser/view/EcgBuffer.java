package com.dallatec.browser.view;

/** The latest frames of a live ECG, up to its capacity, the oldest dropped first. */
final class EcgBuffer {
    private final short[][] frames;
    private int next;
    private int count;

    EcgBuffer(int capacity) {
        frames = new short[Math.max(1, capacity)][];
    }

    synchronized void append(short[] frame) {
        frames[next] = frame.clone();
        next = (next + 1) % frames.length;
        count = Math.min(count + 1, frames.length);
    }

    /** The frames held, the oldest first. */
    synchronized short[][] toArray() {
        short[][] out = new short[count][];
        for (int i = 0; i < count; i++) {
            out[i] = frames[(next - count + i + frames.length) % frames.length];
        }
        return out;
    }
}
