/*
 * Stand-in for the ECG device core (com.ecgcore): one file of a recording.
 */
package com.ecgcore.collect.stream;

public class RecordFileInfo {
    public long recordId;
    public int seconds;
    /** bytes */
    public long fileLength;
    public long startTimeMs;
    /** the name its MED files start with: <fileName>_main.MED */
    public String fileName;
}
