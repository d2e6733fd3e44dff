/*
 * Runs a Retrofit call for a raw body asynchronously and parses the body as a JSON object. Exactly
 * one of onResponse or onFailure then reaches the callback, always posted to the main thread.
 * Failure codes are the HTTP status for unsuccessful responses, 4005 for parse errors and 4001 for
 * transport failures. A null callback silently drops the result.
 */
package com.quaralia.core.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.callback.ResponseCallback;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 执行一个返回 json 的请求，结果在主线程回调
 */
public class SimpleRequest {
    /**
     * 为 true 时网络请求输出完整日志
     */
    public static boolean NEED_LOG = false;

    private final Call<ResponseBody> call;
    private final ResponseCallback<JsonObject> callback;
    /**
     * Bound to the main looper, so posted results run on the main thread whatever thread Retrofit
     * calls back on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SimpleRequest(Context context, Call<ResponseBody> call, ResponseCallback<JsonObject> callback) {
        this(call, callback);
    }

    public SimpleRequest(Call<ResponseBody> call, ResponseCallback<JsonObject> callback) {
        this.call = call;
        this.callback = callback;
    }

    public void call() {
        // A Retrofit Call can be executed only once, so a second call() on the same instance
        // throws IllegalStateException.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // For example, an HTTP 500 becomes fail(500, message). A successful response with
                // no body is also reported here with its status code.
                if (!response.isSuccessful() || response.body() == null) {
                    fail(response.code(), response.message());
                    return;
                }
                try {
                    // Parsing runs on Retrofit's callback thread. A body that is not a JSON
                    // object, such as an array, makes getAsJsonObject throw, and the catch below
                    // reports that as 4005.
                    JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    handler.post(() -> {
                        if (callback != null) {
                            callback.onResponse(json);
                        }
                    });
                } catch (Exception e) {
                    fail(4005, e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors, timeouts and cancellation all arrive here as 4001 with the
                // throwable's message.
                fail(4001, t.getMessage());
            }
        });
    }

    private void fail(int code, String message) {
        handler.post(() -> {
            if (callback != null) {
                // The third argument is always null.
                callback.onFailure(code, message, null);
            }
        });
    }
}
