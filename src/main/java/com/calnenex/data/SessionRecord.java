package com.calnenex.data;

import java.util.ArrayList;

/**
 * One recorded session: its folder under the records directory, its files and length, the stage
 * it has reached, and the summary that ReportSummarizer fills in from its MED files.
 */
public class SessionRecord {
    public String folderName;
    /** total length in seconds, as text */
    public String durationText;
    public ArrayList items = new ArrayList();
    public int stage;

    public String averageRateText;
    public String normalPercentText;
    public String irregularPercentText;
    /** percent of heart rates {normal, borderline, abnormal}; -1 each without rates */
    public int[] rateDistribution;
    /** percent of beats {normal, borderline, abnormal} by RR deviation; -1 each without beats */
    public int[] rhythmDistribution;
    public int overallCategory;
}
