/*
 * Looks up one report by id through manager.registerClient and reads the response as soon as
 * execute returns, reporting to a callback that must be non-null. A 200 reply marked successful
 * becomes a Report whose status maps 1, 2 and 3 to 60003, 60004 and 60005. A 200 reply that is not
 * successful passes on the response's own error. Other HTTP statuses give 10007, and any exception
 * gives 10008.
 */
package com.calnenex.osdk;

import com.calnenex.net.api.request.QueryReportRequest;
import com.calnenex.net.api.response.QueryReportResponse;
import com.calnenex.net.api.response.ResponseParser;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.QueryErr;
import com.calnenex.osdk.beans.Report;

final class QueryReportTask implements Runnable {
    final EcgManager manager;
    final EcgOpenApiCallback.QueryCallback callback;
    final String reportId;

    QueryReportTask(EcgManager manager, String reportId, EcgOpenApiCallback.QueryCallback queryCallback) {
        this.manager = manager;
        this.reportId = reportId;
        this.callback = queryCallback;
    }

    @Override
    public void run() {
        QueryReportRequest request = new QueryReportRequest();
        QueryReportResponse response = new QueryReportResponse(new ResponseParser());
        request.reportId = this.reportId;
        try {
            this.manager.registerClient.execute(request, response);
            if (response.getStatusCode() == 200) {
                if (response.isSuccess()) {
                    Report report = new Report();
                    report.setReportId(response.reportId);
                    report.setReplyTime(response.replyTime);
                    report.setReplyContent(response.replyContent);
                    // Any other server status leaves setReportStatus uncalled but still reports
                    // success.
                    switch (response.status) {
                        case 1:
                            report.setReportStatus(60003);
                            break;
                        case 2:
                            report.setReportStatus(60004);
                            break;
                        case 3:
                            report.setReportStatus(60005);
                            break;
                    }
                    // An exception thrown from queryOk is caught below and followed by a
                    // queryFailed call.
                    this.callback.queryOk(report);
                    return;
                }
                this.callback.queryFailed(response.getError());
                return;
            }
            this.callback.queryFailed(new QueryErr(ErrInfo.SYS_SERVER_ERROR));
        } catch (Exception ex) {
            ex.printStackTrace();
            this.callback.queryFailed(new QueryErr(ErrInfo.SYS_NETWORK_ERR));
        }
    }
}
