package com.calnenex.data;

import java.io.File;
import java.util.ArrayList;

/**
 * One recorded session (a row of ecgRecord): its files lie in the folder named by recordId under
 * the records directory. stage is how far it has been processed and uploadState how far uploaded
 * (EcgUploader's STATE_ values); ReportSummarizer fills in the summary from its MED files.
 */
public class SessionRecord {
    /** the row id; recordId, its folder's name, is the same number */
    public String id;
    public String recordId;
    /** DateUtils style 1 */
    public String startTime;
    public String userId;
    public String uuid;
    public String heartRate;
    /** total length in seconds, as text */
    public String duration;
    public String deviceId;
    public String deviceModel;
    public String deviceSerial;
    public String deviceVersion;
    public String deviceTag;
    public String extraInfo;
    public String trendId;
    /** MD5 of the record's archive */
    public String digest;
    public String uploadTime;
    public int stage;
    public int uploadState;
    public ArrayList items = new ArrayList();

    public String averageRateText;
    public String normalPercentText;
    public String irregularPercentText;
    /** percent of heart rates {normal, borderline, abnormal}; -1 each without rates */
    public int[] rateDistribution;
    /** percent of beats {normal, borderline, abnormal} by RR deviation; -1 each without beats */
    public int[] rhythmDistribution;
    public int overallCategory;

    /** The record's folder under baseDir. */
    public String getPath(String baseDir) {
        return baseDir + File.separator + recordId;
    }

    /** The record's archive, as the uploader zips it. */
    public String getArchivePath(String baseDir) {
        return getPath(baseDir) + File.separator + recordId + ".zip";
    }
}
