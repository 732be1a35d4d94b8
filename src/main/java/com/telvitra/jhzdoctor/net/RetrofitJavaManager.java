/*
 * Same pattern for the Java server: a lazily created single Retrofit client with 30, 60 and 120
 * second timeouts, RxJava adapters and the custom Gson converter, handing out service proxies from
 * create.
 */
package com.telvitra.jhzdoctor.net;

import com.blankj.utilcode.util.LogUtils;
import com.telvitra.jhzdoctor.common.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitJavaManager {
    private Retrofit mRetrofit;
    //超时时间(默认 30 秒)
    private static final int DEFAULT_TIME_OUT = 30;
    //读数据超时时间(默认 60 秒)
    private static final int DEFAULT_READ_TIME_OUT = 60;
    //发送数据超时时间(默认 120 秒)
    private static final int DEFAULT_WRITE_TIME_OUT = 120;

    private RetrofitJavaManager() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
        // Logs full request and response bodies whatever the build type, through LogUtils under
        // the HttpLogInfo tag.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        //OkHttp进行添加拦截器
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect 30 s, read 60 s, write 120 s; a call that stalls past one of these raises
        // SocketTimeoutException, which ProgressSubscriber shows as a timeout toast.
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.SECONDS);
        builder.addInterceptor(logging);
        //创建Retrofit
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .baseUrl(Constant.getBaseJavaURL())
                .build();
    }

    public static RetrofitJavaManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /*创建服务*/
    public <T> T create(Class<T> serviceClass) {
        // Each call returns a new proxy, all sharing this one client and its timeouts.
        return mRetrofit.create(serviceClass);
    }

    private static class SingletonHolder {
        /**
         * Initialised only when getInstance first touches it, so the client is built once, lazily,
         * without explicit locking.
         */
        private static final RetrofitJavaManager INSTANCE = new RetrofitJavaManager();
    }

    public static class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            LogUtils.d("HttpLogInfo", message);
        }
    }
}
