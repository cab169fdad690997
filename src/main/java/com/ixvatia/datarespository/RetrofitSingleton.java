/*
 * Provides one process-wide holder of two Retrofit clients, one for each base URL from Cons, both
 * backed by a single shared OkHttpClient, and hands out API proxies created from them. getInstance
 * builds the holder lazily under a class lock. The constructor calls createHttpClient twice, and
 * the second call returns the client cached by the first. Services come from getIaLorvirexApi and
 * getRmsLorvirexApi, each of which creates a new proxy per call.
 */
package com.ixvatia.datarespository;

import android.os.Handler;

import com.ixvatia.application.AppInterceptor;
import com.ixvatia.util.Cons;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitSingleton {
    public static volatile RetrofitSingleton INSTANCE;

    public Retrofit iaRetrofit;
    public Retrofit rmsRetrofit;
    public Handler handler = new Handler();


    public static final int connectTimeout = 25;
    public static final int readTimeout = 25;
    public OkHttpClient client;

    public RetrofitSingleton() {
        // 添加 iaApi 的 Retrofit
        if (iaRetrofit == null) {
            // Retrofit tries converters in the order they were added, so with scalars first,
            // String and primitive bodies are handled as plain text here and other types go to
            // Gson; the rms client has Gson only.
            iaRetrofit = new Retrofit.Builder()
                    .baseUrl(Cons.iaApiBaseUrl) // 设置 iaApi 的 Base URL
                    .client(createHttpClient()) // 使用自定义 HttpClient
                    .addConverterFactory(ScalarsConverterFactory.create()) // 支持基本类型
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }

        // 添加 rmsApi 的 Retrofit
        if (rmsRetrofit == null) {
            rmsRetrofit = new Retrofit.Builder()
                    .baseUrl(Cons.rmsApiBaseUrl) // 设置 rmsApi 的 Base URL
                    .client(createHttpClient()) // 使用自定义 HttpClient
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
    }

    /**
     * 获取单例实例
     *
     * @return RetrofitSingleton 实例
     */
    public static RetrofitSingleton getInstance() {
        synchronized (RetrofitSingleton.class) { // 第一层同步块
            if (INSTANCE == null) {
                synchronized (RetrofitSingleton.class) { // 第二层同步块
                    if (INSTANCE == null) {
                        INSTANCE = new RetrofitSingleton();
                    }
                }
            }
            return INSTANCE;
        }
    }


    /**
     * Synchronized and cached in client, so the first caller builds it and every later call
     * returns that same instance with the same interceptors and 25-second timeouts; the logging
     * interceptor is created on each call but attached only when the client is first built.
     */
    private synchronized OkHttpClient createHttpClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> {});
        logging.setLevel(HttpLoggingInterceptor.Level.BODY); // 请求与响应的头和正文级别


        // AppInterceptor is an application interceptor and runs once per call, while logging sits
        // at the network level and sees each actual network request, including retries.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(logging)
                    .addInterceptor(new AppInterceptor())
                    .retryOnConnectionFailure(true)
                    .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                    .readTimeout(readTimeout, TimeUnit.SECONDS)
                    .build();
        }

        return client;
    }





    /**
     * 获取 iaApi 的实例
     *
     * @return IaLorvirexAPI 实例
     */
    public IaLorvirexAPI getIaLorvirexApi() {
        // Retrofit's create returns a new dynamic proxy on each call, so callers can keep the
        // result rather than calling this repeatedly.
        return iaRetrofit.create(IaLorvirexAPI.class);
    }

    /**
     * 获取 rmsApi 的实例
     *
     * @return RmsLorvirexApi 实例
     */
    public RmsLorvirexApi getRmsLorvirexApi() {
        return rmsRetrofit.create(RmsLorvirexApi.class);
    }


}
