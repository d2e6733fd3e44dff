/*
 * Adapts BaseDataObserver to a ResponseCallback: success payloads go to onResponse and every
 * failure, server status or stream error, goes to onFailure. A null listener silently drops both.
 */
package com.app.base.net.observer;

import app.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

/**
 * 无论是否请求成功都会进入回调接口
 */
public class CallbackObserver<T> extends BaseDataObserver<T> {

    public ResponseCallback<T> listener;

    public CallbackObserver(ResponseCallback<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(T data) {
        if (listener != null) {
            listener.onResponse(data);
        }
    }

    @Override
    public void onError(int code, String msg, JsonObject obj) {
        if (listener != null) {
            listener.onFailure(code, msg, obj);
        }
    }
}
