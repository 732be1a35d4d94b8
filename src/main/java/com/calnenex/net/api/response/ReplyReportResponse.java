/*
 * Reply answer: with HTTP 200 the parser fills reportId, replyTime and replyContent from data.
 * getError wraps the result code in a ReplyErr.
 */
package com.calnenex.net.api.response;

import com.calnenex.osdk.beans.ReplyErr;

public class ReplyReportResponse extends ApiResponse {
    public String reportId;
    public String replyTime;
    public String replyContent;

    public ReplyReportResponse(ResponseParser parser) {
        super(parser);
    }

    public ReplyErr getError() {
        return new ReplyErr(getResultCode());
    }
}
