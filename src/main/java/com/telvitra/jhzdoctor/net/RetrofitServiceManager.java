/*
 * Builds one shared Retrofit instance and hands out typed service interfaces from it. A lazily
 * created singleton sets up an OkHttp client with fixed connect, read and write timeouts and a
 * logging interceptor. The interceptor's lines go through the nested HttpLogger to the debug log.
 * The client is then combined with RxJava call adapting, a custom Gson converter and the base URL.
 * Callers use getInstance() once and then create() for each service interface.
 */
package com.telvitra.jhzdoctor.net;

import com.blankj.utilcode.util.LogUtils;
import com.telvitra.jhzdoctor.common.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

// 管理所有的service
public class RetrofitServiceManager {

    // 30秒连接，60秒读，120写
    private static final int DEFAULT_TIME_OUT = 30;
    private static final int DEFAULT_READ_TIME_OUT = 60;
    private static final int DEFAULT_WRITE_TIME_OUT = 120;

    private Retrofit mRetrofit;

    /**
     * The holder class is loaded only on the first getInstance() call, so JVM class initialization
     * builds the single instance lazily and at most once, without explicit locking.
     */
    private static class SingletonHolder {
        // 单例模式
        private static final RetrofitServiceManager INSTANCE = new RetrofitServiceManager();
    }

    public static RetrofitServiceManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Runs once, inside the holder's class initialization. The base URL is read from Constant only
     * here, so a later change to that value never reaches the Retrofit built below.
     */
    private RetrofitServiceManager() {
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(
                new HttpLogger());
        // BODY level logs the headers and the full body of every request and response.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(DEFAULT_TIME_OUT, TimeUnit.SECONDS);
        builder.readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS);
        builder.writeTimeout(DEFAULT_WRITE_TIME_OUT, TimeUnit.SECONDS);
        builder.addInterceptor(logInterceptor);

        //创建Retrofit
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(CustomGsonConverterFactory.create())
                .baseUrl(Constant.getBasePHPURL())
                .build();

    }

    /**
     * 获取对应的Service
     *
     * @param service Service 的 class
     */
    public <T> T create(Class<T> service) {
        // Each service interface is backed by the same OkHttp client, converter and call adapter,
        // so all services share the timeouts and logging set above.
        return mRetrofit.create(service);
    }

    /**
     * Routes each log line from the interceptor to LogUtils.d under the tag HttpLogInfo.
     */
    public static class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            LogUtils.d("HttpLogInfo", message);
        }
    }

}
