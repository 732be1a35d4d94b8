package com.calnenex.osdk;

import com.calnenex.net.api.request.SendReportRequest;
import com.calnenex.net.api.response.ResponseParser;
import com.calnenex.net.api.response.SendReportResponse;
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
    final EcgManager EcgManager;
    final EcgOpenApiCallback.SendCallback callback;
    final String digest;
    final String symptom;
    final String title;
    final String description;
    final String diagnosis;

    SendReportTask(EcgManager ecgManager, File file, String str, String str2, String str3, String str4, boolean z, String str5, String str6, String str7, String str8, EcgOpenApiCallback.SendCallback sendCallback) {
        this.EcgManager = ecgManager;
        this.file = file;
        this.startTime = str;
        this.duration = str2;
        this.digest = str3;
        this.patientName = str4;
        this.test = z;
        this.title = str5;
        this.description = str6;
        this.symptom = str7;
        this.diagnosis = str8;
        this.callback = sendCallback;
    }

    @Override
    public void run() {
        SendReportResponse response = new SendReportResponse(new ResponseParser());
        SendReportRequest request = new SendReportRequest();
        request.file = this.file;
        // The userId is read when the task runs, not when it is built.
        String userId = this.EcgManager.userStore.getUserId();
        String patientName = this.patientName;
        String startTime = this.startTime;
        String duration = this.duration;
        String digest = this.digest;
        boolean test = this.test;
        String symptom = this.symptom;
        String title = this.title;
        String description = this.description;
        String diagnosis = this.diagnosis;
        request.userId = userId;
        request.patientName = patientName;
        request.startTime = startTime;
        request.duration = duration;
        request.digest = digest;
        request.test = test;
        request.symptom = symptom;
        request.title = title;
        request.description = description;
        request.diagnosis = diagnosis;
        try {
            this.EcgManager.registerClient.execute(request, response);
            // A status other than 200 gives 10007. The catch also covers the callback calls, so an
            // exception thrown from sendOk is followed by sendFailed with 10008.
            if (response.getStatusCode() == 200) {
                Report report = new Report();
                report.setReportId(response.reportId);
                report.setReplyTime(response.replyTime);
                report.setReplyContent(response.replyContent);
                // Three results go to sendOk: success becomes 50011, result 919 becomes 50012, and
                // 915 becomes 50013. Report fields are copied from the response in every case. Any
                // other result passes the response's own error to sendFailed.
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
                this.callback.sendFailed(new SendErr(10007));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            this.callback.sendFailed(new SendErr(10008));
        }
    }
}
