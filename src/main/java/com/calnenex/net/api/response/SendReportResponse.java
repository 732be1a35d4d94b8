/*
 * Send answer: the report's id and any reply, copied from data with HTTP 200. getError turns the
 * result code into a SendErr.
 */
package com.calnenex.net.api.response;

import com.calnenex.osdk.beans.SendErr;

public class SendReportResponse extends ApiResponse {
    public String reportId;
    public String replyTime;
    public String replyContent;

    public SendReportResponse(ResponseParser parser) {
        super(parser);
    }

    public SendErr getError() {
        return new SendErr(getResultCode());
    }
}
