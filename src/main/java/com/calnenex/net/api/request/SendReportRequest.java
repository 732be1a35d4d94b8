package com.calnenex.net.api.request;

/**
 * 发送心电数据文件读图: the file's start time (ms), duration (s) and MD5 digest, the patient's name,
 * test for a report shared to be replied to, and its title, description, symptom and diagnosis.
 */
public class SendReportRequest extends ApiRequest {
    public String userId;
    public String patientName;
    public String startTime;
    public String duration;
    public String digest;
    public boolean test;
    public String title;
    public String description;
    public String symptom;
    public String diagnosis;

    @Override
    public String path() {
        return "report/send";
    }
}
