/*
 * Posts a reply text to report/reply for the report with this id.
 */
package com.calnenex.net.api.request;

/**
 * 回复报告
 */
public class ReplyReportRequest extends ApiRequest {
    public String reportId;
    public String replyContent;

    @Override
    public String path() {
        return "report/reply";
    }
}
