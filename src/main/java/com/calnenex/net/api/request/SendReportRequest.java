package com.calnenex.net.api.request;

/**
 * 发送心电数据文件读图, with the patient's details; test marks a report that may be replied to.
 */
public class SendReportRequest extends ApiRequest {
    public String userId;
    public String patientName;
    public String patientSex;
    public String patientAge;
    public String patientPhone;
    public boolean test;
    public String symptom;
    public String medicalHistory;
    public String medication;
    public String remark;

    @Override
    public String path() {
        return "report/send";
    }
}
