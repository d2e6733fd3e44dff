/*
 * Unwraps BaseData responses: a missing status, or a status code other than 1 or 200, goes to the
 * abstract onError, otherwise the custom payload goes to onSuccess. Stream errors reach doOnError,
 * which may toast and then also calls onError, so server-status and stream failures share one
 * callback.
 */
package com.app.base.net.observer;

import android.text.TextUtils;

import app.auth.observer.BaseObserver;

import com.app.base.common.util.ToastUtil2;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

/**
 * 实现对不规则数据的校验和异常的统一处理，并取出BaseData中的数据
 */
public abstract class BaseDataObserver<T> extends BaseObserver<BaseData<T>> {

    @Override
    public void doOnSubscribe(Disposable d) {

    }

    @Override
    public void doOnCompleted() {
    }

    @Override
    public void doOnNext(BaseData<T> result) {
        // 数据校验
        if (result.getStatus() == null) {
            // A missing status is reported with code 200 and a fixed parse-failure message; data
            // is null.
            onError(200, "服务器响应数据格式错误或者数据解析失败", null);
            return;
        }

        int code = result.getStatus().getCode();
        // Both 1 and 200 count as success. Example: code 500 calls onError(500, status text, whole
        // response as JSON).
        if (code == 1 || code == 200) {
            onSuccess(result.getCustom());
        } else {
            // This path calls onError directly, so no toast is shown even when isHideToast returns
            // false.
            onError(result.getStatus().getCode(), result.getStatus().getText(), result.toJsonObject());
        }
    }

    @Override
    public void doOnError(int code, String msg, JsonObject data) {
        if (!isHideToast() && !TextUtils.isEmpty(msg)) {
            ToastUtil2.show(msg);
        }
        onError(code, msg, data);
    }

    /**
     * 请求成功
     *
     * @param data 数据
     */
    public abstract void onSuccess(T data);

    /**
     * 请求失败
     *
     * @param code 失败code
     * @param msg  失败msg
     * @param data 结果数据
     */
    public abstract void onError(int code, String msg, JsonObject data);
}
