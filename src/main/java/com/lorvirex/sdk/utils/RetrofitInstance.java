/*
 * Builds one shared Retrofit client for the CMS device cloud, created on the first getInstance
 * call and reused afterwards. Each call passes its full url through @Url, so the base url only has
 * to satisfy Retrofit's builder.
 */
package com.lorvirex.sdk.utils;

import com.lorvirex.sdk.config.Cons_Sdk;
import com.lorvirex.sdk.info.BaseRequesRes;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Retrofit of the CMS device cloud; every call carries its full signed url.
 */
public class RetrofitInstance {

    public interface LorvirexApi {
        /** Device command; the reply text goes to LiveEventBus "send". */
        @POST
        Observable<String> sendCmd(@Url String url, @Header("msgId") String msgId, @Body RequestBody body);

        /** MQTT broker hand-out, data is hex of XXTea(json, dataKey). */
        @POST
        Observable<BaseRequesRes<String>> getMqtt(@Url String url);
    }

    private static RetrofitInstance instance;
    private final LorvirexApi lorvirexApi;

    private RetrofitInstance() {
        // Connect and read each time out after 15 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        // Retrofit's baseUrl rejects null and needs a trailing slash, so a missing BASE_URL_CMS
        // falls back to loopback; the value is read only once, when the singleton is first built.
        String base = Cons_Sdk.BASE_URL_CMS == null ? "http://127.0.0.1/" : Cons_Sdk.BASE_URL_CMS;
        // Scalars comes before Gson, so String replies stay raw text while BaseRequesRes replies
        // are parsed as JSON.
        lorvirexApi = new Retrofit.Builder()
                .baseUrl(base.endsWith("/") ? base : base + "/")
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(LorvirexApi.class);
    }

    /**
     * Synchronized, so two threads cannot each build a client.
     */
    public static synchronized RetrofitInstance getInstance() {
        if (instance == null) {
            instance = new RetrofitInstance();
        }
        return instance;
    }

    public LorvirexApi getLorvirexApi() {
        return lorvirexApi;
    }
}
