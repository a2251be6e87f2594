/*
 * Builds and caches the Retrofit ApiService. The base URL comes from the api.base.url system
 * property, with a localhost default, and the service is rebuilt whenever that value differs from
 * the cached one.
 */
package com.example.yinleme.zhuanzhuandashi.retrofitService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 服务器地址取自系统属性 api.base.url，属性改变时重建接口
 */
public class ApiManage {
    private static ApiService api;
    private static String baseUrl;

    /**
     * synchronized so two threads cannot rebuild at the same time and leave api and baseUrl out of
     * step; the property is read on every call, so a change takes effect on the next call.
     */
    public static synchronized ApiService getApi() {
        String url = System.getProperty("api.base.url", "http://localhost:18080/");
        if (api == null || !url.equals(baseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            // Retrofit rejects a base URL that does not end in "/", so a property value without it
            // throws IllegalArgumentException here.
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            baseUrl = url;
        }
        return api;
    }
}
