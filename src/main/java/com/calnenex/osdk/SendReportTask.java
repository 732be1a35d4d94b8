/*
 * Performs one report upload on the thread that runs it: run copies the captured fields into a
 * SendReportRequest, executes it with manager.registerClient and maps the reply to the
 * SendCallback. Success and result codes 919 and 915 are all reported through sendOk, with
 * statuses 50011, 50012 and 50013. Any other 200 reply passes on the response's error, a non-200
 * status gives 10007 and an exception gives 10008.
 */
package com.calnenex.osdk;

import com.calnenex.net.api.request.SendReportRequest;
import com.calnenex.net.api.response.ResponseParser;
import com.calnenex.net.api.response.SendReportResponse;
import com.calnenex.osdk.beans.ErrInfo;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.beans.SendErr;

import java.io.File;

/**
 * Uploads an ECG file for reading with what the caller tells of it (its start time, duration and
 * digest, the patient's name, whether it is shared for replies, title, description, symptom and
 * diagnosis) and the current userId. The outcome is reported through callback, which must be
 * non-null.
 */
final class SendReportTask implements Runnable {
    final File file;
    final boolean test;
    final String patientName;
    final String startTime;
    final String duration;
    final EcgManager manager;
    final EcgOpenApiCallback.SendCallback callback;
    final String digest;
    final String symptom;
    final String title;
    final String description;
    final String diagnosis;

    SendReportTask(EcgManager manager, File file, String startTime, String duration, String digest, String patientName, boolean test, String title, String description, String symptom, String diagnosis, EcgOpenApiCallback.SendCallback callback) {
        this.manager = manager;
        this.file = file;
        this.startTime = startTime;
        this.duration = duration;
        this.digest = digest;
        this.patientName = patientName;
        this.test = test;
        this.title = title;
        this.description = description;
        this.symptom = symptom;
        this.diagnosis = diagnosis;
        this.callback = callback;
    }

    @Override
    public void run() {
        SendReportResponse response = new SendReportResponse(new ResponseParser());
        SendReportRequest request = new SendReportRequest();
        request.file = this.file;
        // The userId is read when the task runs, not when it is built, so it reflects whoever is
        // stored at that moment.
        String userId = this.manager.userStore.getUserId();
        request.userId = userId;
        request.patientName = this.patientName;
        request.startTime = this.startTime;
        request.duration = this.duration;
        request.digest = this.digest;
        request.test = this.test;
        request.symptom = this.symptom;
        request.title = this.title;
        request.description = this.description;
        request.diagnosis = this.diagnosis;
        try {
            this.manager.registerClient.execute(request, response);
            if (response.getStatusCode() == 200) {
                // The report carries the server's id, reply time and content in all three sendOk
                // cases.
                Report report = new Report();
                report.setReportId(response.reportId);
                report.setReplyTime(response.replyTime);
                report.setReplyContent(response.replyContent);
                // Result codes 919 and 915 are reported through sendOk rather than as failures;
                // ErrInfo.getMsg gives their statuses 50012 and 50013 the texts for sent without a
                // reply and sent with a reply.
                if (response.isSuccess()) {
                    report.setReportStatus(50011);
                    this.callback.sendOk(report);
                } else if (response.getResultCode() == 919) {
                    report.setReportStatus(50012);
                    this.callback.sendOk(report);
                } else if (response.getResultCode() == 915) {
                    report.setReportStatus(50013);
                    this.callback.sendOk(report);
                } else {
                    this.callback.sendFailed(response.getError());
                }
            } else {
                this.callback.sendFailed(new SendErr(ErrInfo.SYS_SERVER_ERROR));
            }
        } catch (Exception ex) {
            // A throw from sendOk or sendFailed inside the try also lands here and produces a
            // further network-error call.
            ex.printStackTrace();
            this.callback.sendFailed(new SendErr(ErrInfo.SYS_NETWORK_ERR));
        }
    }
}
