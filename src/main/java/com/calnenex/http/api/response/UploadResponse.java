/*
 * Upload answer that keeps only the HTTP status and the cloud's result code. It declares no public
 * fields, so nothing from data is copied.
 */
package com.calnenex.http.api.response;

import com.calnenex.net.api.response.ApiResponse;
import com.calnenex.net.api.response.ResponseParser;

public class UploadResponse extends ApiResponse {

    public UploadResponse(ResponseParser parser) {
        super(parser);
    }

    /** The HTTP status. */
    public int getCode() {
        return getStatusCode();
    }

    /** The cloud's code: 1000 uploaded, 911 uploaded before. */
    public int getErrorCode() {
        return getResultCode();
    }
}
