package com.calnenex.http.api.client;

import com.calnenex.http.api.request.UploadRequest;
import com.calnenex.http.api.response.UploadResponse;

/**
 * Uploads a record's archive to the ECG cloud.
 */
public interface UploadClient {
    void upload(UploadRequest request, UploadResponse response) throws Exception;
}
