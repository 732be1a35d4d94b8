package com.telvitra.jhzdoctor.web.utils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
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

    public static synchronized NetUtils getInstance() {
        if (netUtils == null) {
            netUtils = new NetUtils();
        }
        return netUtils;
    }

    //表单 POST
    public void postDataAsynToNet(String url, Map<String, String> map, MyNetCall myNetCall) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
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
                myNetCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                myNetCall.success(call, response);
            }
        });
    }

    public interface MyNetCall {
        void success(Call call, Response response) throws IOException;

        void failed(Call call, IOException e);
    }
}
