/*
 * Stand-in for the ECG device core (com.ecgcore): one file of a recording as its record listener
 * hears of it; duration and startTime are the same as seconds and startTimeMs.
 */
package com.ecgcore.device.display;

import com.ecgcore.collect.stream.RecordFileInfo;

public class RecordFile extends RecordFileInfo {
    public int duration;
    public long startTime;
}
