/*
 * Stand-in for the MED file library (com.ecglib) that the ECG SDK reads its recordings with:
 * one beat of a MED file as MedFileParser hands it to onBeat.
 */
package com.ecglib.med.event;

public class BeatEvent {
    /** sample index from the start of the file */
    public int position;
    /** RR interval to the beat before, in milliseconds */
    public int interval;
    public int state;
    public int type;

    public BeatEvent(int position, int interval, int state, int type) {
        this.position = position;
        this.interval = interval;
        this.state = state;
        this.type = type;
    }
}
