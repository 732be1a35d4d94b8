package com.calnenex.osdk;

import com.calnenex.net.api.request.SendReportRequest;
import com.calnenex.net.api.response.ResponseParser;
import com.calnenex.net.api.response.SendReportResponse;
import com.calnenex.osdk.beans.Report;
import com.calnenex.osdk.beans.SendErr;

import java.io.File;

/**
 * Uploads a report file with patient details and the current userId. The outcome is reported
 * through callback, which must be non-null.
 */
final class SendReportTask implements Runnable {
    final File file;
    final boolean test;
    final String patientName;
    final String patientSex;
    final String patientAge;
    final EcgManager EcgManager;
    final EcgOpenApiCallback.SendCallback callback;
    final String patientPhone;
    final String symptom;
    final String medicalHistory;
    final String medication;
    final String remark;

    SendReportTask(EcgManager ecgManager, File file, String str, String str2, String str3, String str4, boolean z, String str5, String str6, String str7, String str8, EcgOpenApiCallback.SendCallback sendCallback) {
        this.EcgManager = ecgManager;
        this.file = file;
        this.patientName = str;
        this.patientSex = str2;
        this.patientAge = str3;
        this.patientPhone = str4;
        this.test = z;
        this.symptom = str5;
        this.medicalHistory = str6;
        this.medication = str7;
        this.remark = str8;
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
        String patientSex = this.patientSex;
        String patientAge = this.patientAge;
        String patientPhone = this.patientPhone;
        boolean test = this.test;
        String symptom = this.symptom;
        String medicalHistory = this.medicalHistory;
        String medication = this.medication;
        String remark = this.remark;
        request.userId = userId;
        request.patientName = patientName;
        request.patientSex = patientSex;
        request.patientAge = patientAge;
        request.patientPhone = patientPhone;
        request.test = test;
        request.symptom = symptom;
        request.medicalHistory = medicalHistory;
        request.medication = medication;
        request.remark = remark;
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
