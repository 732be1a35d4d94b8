package com.app.core.display;

/**
 * The display player's pace: its state (0 normal, 1 catching up, 2 waiting), the lag threshold it
 * keeps buffered, and while catching up the extra frames each update plays on top of the rate.
 */
class FrameTimer {
    int rate = 200;
    /** Frames kept buffered; the player raises it to at least the rate. */
    int threshold;
    /** Updates over which a catch-up works off the lag above threshold. */
    int batchSize = 50;
    /** How far the buffered position moved at each of the last updates. */
    final Deltas deltas = new Deltas();
    long position;
    long played;
    int state;
    int extraFrames;
    float fraction;
    float step;
    long lagStartTime;
    long lagTotal;
    int lagCount;

    /** Adds a lag seen while catching up; step becomes the mean lag's excess over threshold spread over batchSize updates. */
    void updateLag(long lag) {
        lagTotal += lag;
        lagCount++;
        float excess = (float) lagTotal / lagCount - threshold;
        step = excess > 0 ? excess / Math.max(batchSize, 1) : 0.0f;
    }

    void setState(int state) {
        this.state = state;
    }

    static class Deltas {
        final int[] values = new int[16];
        int count;

        void add(int delta) {
            values[count++ % values.length] = delta;
        }
    }
}
