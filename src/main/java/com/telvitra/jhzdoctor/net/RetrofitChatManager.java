/*
 * Holds one Retrofit client for the chat server, built lazily on the first getInstance through the
 * holder class, and creates service proxies from it. Requests use 30, 60 and 120 second connect,
 * read and write timeouts, RxJava call adapters and the custom Gson converter. Logs go to Logcat
 * under the HttpLogInfo tag.
 */
package com.telvitra.jhzdoctor.net;

import android.util.Log;

import com.telvitra.jhzdoctor.base.MyApplication;
import com.telvitra.jhzdoctor.common.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitChatManager {
    private Retrofit mRetrofit;
    //超时时间(默认 30 秒)
    private static final int DEFAULT_TIME_OUT = 30;
    //读数据超时时间(默认 60 秒)
    private static final int DEFAULT_READ_TIME_OUT = 60;
    //发送数据超时时间(默认 120 秒)
    private static final int DEFAULT_WRITE_TIME_OUT = 120;

    /**
     * Runs once; the base URL is read from Constant here, so a later change there does not reach
     * this client.
     */
    private RetrofitChatManager() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        // BODY level writes full request and response bodies to Logcat, so only a debug build
        // logs; a release build logs nothing.
        logging.setLevel(MyApplication.ISDEBUG ? HttpLoggingInterceptor.Level.BODY
                : HttpLoggingInterceptor.Level.NONE);
        //OkHttp进行添加拦截器
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.SECONDS);
        builder.addInterceptor(logging);
        //创建Retrofit
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .baseUrl(Constant.getBaseCHATPHPURL())
                .build();
    }

    public static RetrofitChatManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /*创建服务*/
    public <T> T create(Class<T> serviceClass) {
        // Each call returns a new proxy, but all proxies share this client's connection pool and
        // timeouts.
        return mRetrofit.create(serviceClass);
    }

    /**
     * The JVM initialises this holder only when getInstance first touches it, so construction is
     * lazy and happens once without explicit locking.
     */
    private static class SingletonHolder {
        private static final RetrofitChatManager INSTANCE = new RetrofitChatManager();
    }

    public static class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            Log.d("HttpLogInfo", message);
        }
    }
}
