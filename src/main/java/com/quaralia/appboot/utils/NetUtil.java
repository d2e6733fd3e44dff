/*
 * Fetches and parses the boot-check JSON. init must run first, because getAppBootCheckJson returns
 * null while the client is still null. The fetch blocks the calling thread, and Android rejects
 * network access on the main thread, so callers must run it in the background. parseCheckBean
 * turns the returned text into an AppBootCheckBean.
 */
package com.quaralia.appboot.utils;

import android.app.Application;
import android.text.TextUtils;

import app.base.ConfigStore;
import com.google.gson.Gson;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.appboot.bean.AppBootCheckBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 启动检查的网络请求
 */
public class NetUtil {
    private static final NetUtil INSTANCE = new NetUtil();

    private Application application;
    private OkHttpClient client;

    public static NetUtil getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        // Only the connect timeout is set, to 1 second. Read and write keep OkHttp's 10-second
        // defaults.
        client = new OkHttpClient.Builder().connectTimeout(1, TimeUnit.SECONDS).build();
    }

    /**
     * 同步读取启动检查 json（地址为 checkJsonUrl，否则为设置项 appboot-check-url），未配置地址或请求失败时返回 null
     */
    public String getAppBootCheckJson() {
        String url = AppBootHelper.INSTANCE.getCheckJsonUrl();
        if (TextUtils.isEmpty(url)) {
            // 未在代码中指定时取设置项 appboot-check-url
            url = ConfigStore.INSTANCE.getString("appboot-check-url");
        }
        if (TextUtils.isEmpty(url) || client == null) {
            return null;
        }
        // Try-with-resources closes the response. A non-2xx status, a missing body, or any
        // IOException, including a timeout, all give null.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    public AppBootCheckBean parseCheckBean(String json) {
        // A null input gives null. Malformed JSON throws JsonSyntaxException, which is not caught
        // here.
        return new Gson().fromJson(json, AppBootCheckBean.class);
    }
}
