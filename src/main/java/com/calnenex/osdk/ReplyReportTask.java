/*
 * Sends replyContent as the reply to reportId through manager.registerClient and reports to a
 * callback that must be non-null. A 200 reply is copied into a Report. Success gives status 70005
 * and result code 918 gives 70006, both through replyOk, while other results pass on the
 * response's error. Non-200 statuses give 10007 and exceptions give 10008.
 */
package com.calnenex.osdk;

import com.calnenex.net.api.request.ReplyReportRequest;
import com.calnenex.net.api.response.ReplyReportResponse;
import com.calnenex.net.api.response.ResponseParser;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.ReplyErr;
import com.calnenex.osdk.beans.Report;

final class ReplyReportTask implements Runnable {
    final EcgManager manager;
    final EcgOpenApiCallback.ReplyCallback callback;
    final String reportId;
    final String replyContent;

    ReplyReportTask(EcgManager manager, String reportId, String replyContent, EcgOpenApiCallback.ReplyCallback replyCallback) {
        this.manager = manager;
        this.reportId = reportId;
        this.replyContent = replyContent;
        this.callback = replyCallback;
    }

    @Override
    public void run() {
        ReplyReportRequest request = new ReplyReportRequest();
        ReplyReportResponse response = new ReplyReportResponse(new ResponseParser());
        request.reportId = this.reportId;
        request.replyContent = this.replyContent;
        try {
            this.manager.registerClient.execute(request, response);
            if (response.getStatusCode() == 200) {
                // The report is filled before the result is known, so both replyOk paths carry the
                // server's id, reply time and content.
                Report report = new Report();
                report.setReportId(response.reportId);
                report.setReplyTime(response.replyTime);
                report.setReplyContent(response.replyContent);
                // Result code 918 counts as a reply outcome rather than a failure; ErrInfo.getMsg
                // gives its status 70006 the text for a report that was already replied to.
                if (response.isSuccess()) {
                    report.setReportStatus(70005);
                    this.callback.replyOk(report);
                    return;
                } else if (response.getResultCode() == 918) {
                    report.setReportStatus(70006);
                    this.callback.replyOk(report);
                    return;
                } else {
                    this.callback.replyFailed(response.getError());
                    return;
                }
            }
            this.callback.replyFailed(new ReplyErr(ErrInfo.SYS_SERVER_ERROR));
        } catch (Exception ex) {
            ex.printStackTrace();
            this.callback.replyFailed(new ReplyErr(ErrInfo.SYS_NETWORK_ERR));
        }
    }
}
