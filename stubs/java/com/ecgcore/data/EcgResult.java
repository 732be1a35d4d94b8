/*
 * Stand-in for the ECG device core (com.ecgcore): a finished recording, with its files.
 */
package com.ecgcore.data;

import com.ecgcore.collect.stream.RecordFileInfo;

import java.util.ArrayList;
import java.util.List;

public class EcgResult {
    public long recordId;
    /** beats a minute over the whole recording */
    public int heartRate;
    /** seconds */
    public int duration;
    /** when it began, as the text the SDK named the recording by */
    public String startTime;
    public List<RecordFileInfo> files = new ArrayList<RecordFileInfo>();
}
