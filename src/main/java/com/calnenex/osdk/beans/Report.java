package com.calnenex.osdk.beans;

/**
 * A report of an ECG sent for reading: its id, its status (one of ErrInfo's 5001x, 6000x and 7000x
 * codes), and the reader's reply with its time once there is one.
 */
public class Report {
    private String reportId;
    private String replyTime;
    private String replyContent;
    private int reportStatus;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }
}
