package com.calnenex.net.api.response;

import com.calnenex.osdk.beans.QueryErr;

/**
 * A report's state: status 1 sent and not yet read, 2 read and replied, 3 expired.
 */
public class QueryReportResponse extends ApiResponse {
    public String reportId;
    public String replyTime;
    public String replyContent;
    public int status;

    public QueryReportResponse(ResponseParser parser) {
        super(parser);
    }

    public QueryErr getError() {
        return new QueryErr(getResultCode());
    }
}
