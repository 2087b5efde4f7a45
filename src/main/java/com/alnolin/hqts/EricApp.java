/*
 * Sets up app-wide services once in onCreate and hands out one shared ApiService. The service is
 * built lazily from a base URL that is read from a system property at each call. It is rebuilt
 * whenever that URL changes, so the static fields apiService and apiBaseUrl always describe the
 * same server. getAppContext returns null until onCreate has run.
 */
package com.alnolin.hqts;

import android.app.Application;
import android.content.Context;

import com.alnolin.hqts.error.ApiService;
import com.blankj.utilcode.util.Utils;
import com.umeng.commonsdk.UMConfigure;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class EricApp extends Application {

    private static Context appContext;
    private static ApiService apiService;
    private static String apiBaseUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Utils.init(this);
        // 友盟的 appkey 和渠道取自清单里的 UMENG_APPKEY / UMENG_CHANNEL
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 服务器地址，以 "/" 结尾
     */
    public static String getBaseUrl() {
        // Read fresh on each call with no caching, so setting the property changes the server for
        // the next getApiService call; the local default applies only while it is unset.
        return System.getProperty("hqts.base.url", "http://127.0.0.1:8080/");
    }

    /**
     * H5 页面地址，以 "/" 结尾
     */
    public static String getWebBaseUrl() {
        return getBaseUrl();
    }

    /**
     * 按当前的服务器地址创建，地址改变后重新创建
     */
    public static synchronized ApiService getApiService() {
        String baseUrl = getBaseUrl();
        // For example, if the property moves from one address to another, apiBaseUrl still holds
        // the old one, so equals fails and a new client and service replace the old pair.
        if (apiService == null || !baseUrl.equals(apiBaseUrl)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
            apiService = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
            apiBaseUrl = baseUrl;
        }
        return apiService;
    }
}
