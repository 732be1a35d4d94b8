package com.calnenex.net.api.request;

import java.io.File;

/**
 * A request to the ECG cloud. ApiClient posts its public fields as JSON to the endpoint at
 * {@link #path()} under the cloud's address; a file goes along as base64 with its name and digest.
 */
public abstract class ApiRequest {
    public transient File file;

    public abstract String path();
}
