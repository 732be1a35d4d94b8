package com.calnenex.data;

/**
 * One recording file of a session (a row of ecgRecordItem): its MED files are
 * <itemId>_main.MED and <itemId>_trend.MED in the session's folder; fileTime is when the first
 * file of a record began, as DateUtils style 1 writes it; fileNum numbers the files from 0.
 */
public class RecordItem {
    public String recordId;
    public String itemId;
    public String fileTime;
    public int fileNum;
}
