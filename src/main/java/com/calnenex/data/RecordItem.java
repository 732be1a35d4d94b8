package com.calnenex.data;

/**
 * One recording file of a session: its MED files are <fileName>_main.MED and <fileName>_trend.MED
 * in the session's folder; startDate is when it began, as DateUtils style 1 writes it.
 */
public class RecordItem {
    public String fileName;
    public String startDate;
}
