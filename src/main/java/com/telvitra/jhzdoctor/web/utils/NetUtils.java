/*
 * Sends asynchronous GET and POST requests through one lazily created OkHttpClient and reports the
 * outcome to a MyNetCall. Both public methods build a Request and pass it to enqueue, which maps
 * OkHttp's Callback directly onto MyNetCall. Callbacks therefore arrive on an OkHttp background
 * thread, and any UI work in them must be posted to the main thread.
 */
package com.telvitra.jhzdoctor.web.utils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * H5 页面发起的异步请求, 共用一个 OkHttpClient
 */
public class NetUtils {

    private static NetUtils netUtils;
    private OkHttpClient client;

    private NetUtils() {
        client = new OkHttpClient();
    }

    /**
     * synchronized so that two threads calling at the same time cannot create two instances, and
     * two clients.
     */
    public static synchronized NetUtils getInstance() {
        if (netUtils == null) {
            netUtils = new NetUtils();
        }
        return netUtils;
    }

    //POST, 参数以 JSON 发送 (接口都收 JSON)
    public void postDataAsynToNet(String url, Map<String, String> map, MyNetCall myNetCall) {
        // The map is serialized as a flat JSON object of string values, such as {"a":"1"}; a null
        // map becomes the text null.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(map));
        Request request = new Request.Builder().url(url).post(body).build();
        enqueue(request, myNetCall);
    }

    //GET
    public void getDataAsynFromNet(String url, MyNetCall myNetCall) {
        Request request = new Request.Builder().url(url).get().build();
        enqueue(request, myNetCall);
    }

    private void enqueue(Request request, final MyNetCall myNetCall) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellation arrive here. HTTP error statuses
                // such as 404 still go to success, which has to check the response code.
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is left for success to read and close.
                myNetCall.success(call, response);
            }
        });
    }

    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }
}
