package com.dallatec.data;

/**
 * The header that a new-record entry carries, which then stands for the record it opens: where its
 * file goes (path; trendPath, when set, also gets the analysis channels alone), when it started
 * (epoch ms), and its duration in seconds, counted by the recorder as it flushes.
 */
public class RecordHeader {
    public String path;
    public String trendPath;
    public long startTime;
    public int duration;

    public RecordHeader(String path, String trendPath, long startTime) {
        this.path = path;
        this.trendPath = trendPath;
        this.startTime = startTime;
    }
}
