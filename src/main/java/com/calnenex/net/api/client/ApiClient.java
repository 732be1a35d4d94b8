/*
 * Sends each request to the cloud as one JSON POST and gives the HTTP status and body to the
 * response object, which parses them. The constructor builds one OkHttp client and reads the
 * cloud's base address from a classpath properties file. execute serializes the request with Gson,
 * adds an attached file as base64 with its name and digest, and posts to the base address joined
 * with the request's path. login and upload only pass through to execute.
 */
package com.calnenex.net.api.client;

import android.util.Base64;

import com.calnenex.http.api.client.UploadClient;
import com.calnenex.http.api.request.LoginRequest;
import com.calnenex.http.api.request.UploadRequest;
import com.calnenex.http.api.response.LoginResponse;
import com.calnenex.http.api.response.UploadResponse;
import com.calnenex.net.api.request.ApiRequest;
import com.calnenex.net.api.response.ApiResponse;
import com.calnenex.util.HashUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The ECG cloud's client: each request is posted as JSON to the cloud's address (the setting
 * cloud_url in ecg-cloud.properties, shipped with the SDK) and the answer read into its response.
 * Calls block, so they run on the SDK's worker threads.
 */
public class ApiClient implements UploadClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Gson GSON = new Gson();

    private final OkHttpClient http;
    private final String baseUrl;

    /**
     * @param poolSize how many connections to the cloud are kept open
     */
    public ApiClient(int poolSize) {
        // Up to poolSize idle connections are kept, and each idle one is dropped after five
        // minutes.
        http = new OkHttpClient.Builder()
                .connectionPool(new ConnectionPool(poolSize, 5, TimeUnit.MINUTES))
                .build();
        Properties settings = new Properties();
        // getResourceAsStream gives null when the file is absent, and load then throws
        // NullPointerException, so both cases end as one IllegalStateException.
        try (InputStream in = ApiClient.class.getResourceAsStream("/ecg-cloud.properties")) {
            settings.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("ecg-cloud.properties is missing", e);
        }
        baseUrl = settings.getProperty("cloud_url");
    }

    public void execute(ApiRequest request, ApiResponse response) throws IOException {
        // Gson skips the transient file field, so the body holds only the request's other fields.
        JsonObject body = GSON.toJsonTree(request).getAsJsonObject();
        File file = request.file;
        if (file != null) {
            // The whole file is held in memory, once as bytes and again as base64 text in the
            // body.
            byte[] bytes = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                // readFully fills the array or throws EOFException if the file is shorter than the
                // length taken above.
                in.readFully(bytes);
            }
            body.addProperty("fileName", file.getName());
            body.addProperty("fileDigest", HashUtils.computeHash(file));
            // NO_WRAP keeps the base64 text free of line breaks inside the JSON string.
            body.addProperty("file", Base64.encodeToString(bytes, Base64.NO_WRAP));
        }
        // Paths such as user/login have no leading slash and are appended as they are, so
        // cloud_url needs its trailing slash.
        Request post = new Request.Builder().url(baseUrl + request.path())
                .post(RequestBody.create(JSON, body.toString())).build();
        // Closing the answer returns its connection to the pool; an IOException from the call goes
        // to the caller unchanged.
        try (Response answer = http.newCall(post).execute()) {
            response.read(answer.code(), answer.body().string());
        }
    }

    public void login(LoginRequest request, LoginResponse response) throws IOException {
        execute(request, response);
    }

    @Override
    public void upload(UploadRequest request, UploadResponse response) throws IOException {
        execute(request, response);
    }
}
