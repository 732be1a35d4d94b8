/*
 * Stand-in for the ECG device core (com.ecgcore): who and what a recording is made for.
 */
package com.ecgcore.data;

public class RecordConfig {
    public String deviceId;
    public String directory;
    public long userId;
    public byte[] deviceInfo;
}
