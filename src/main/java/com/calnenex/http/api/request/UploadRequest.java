package com.calnenex.http.api.request;

import com.calnenex.net.api.request.ApiRequest;

/**
 * 上传记录: a record's archive with what the record says of itself.
 */
public class UploadRequest extends ApiRequest {
    public String userId;
    public String deviceType;
    public String recordKey;
    public String heartRate;
    public String duration;
    public String deviceModel;
    public String deviceSerial;
    public String deviceVersion;
    public String deviceTag;
    public String extraInfo;

    @Override
    public String path() {
        return "record/upload";
    }
}
