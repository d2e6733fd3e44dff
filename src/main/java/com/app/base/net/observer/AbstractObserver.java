/*
 * Base RxJava Observer that forwards stream events to RequestCallback hooks. onSubscribe stores
 * the disposable, registers it with SubscriptionManager and calls doOnSubscribe. onNext and
 * onComplete reach their hooks only while not disposed, and onNext then calls the abstract
 * onResult. onError turns any throwable into a code, message and JSON payload for doOnError, which
 * may toast and then calls the abstract onFailure.
 */
package com.app.base.net.observer;

import android.text.TextUtils;

import app.exception.ResultException;
import app.net.callback.RequestCallback;

import com.app.base.common.util.ToastUtil2;
import com.app.base.net.manager.SubscriptionManager;
import com.quaralia.platform.service.providers.INetworkProvider;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.service.ServiceRegistry;

/**
 * 抽象Observer，实现RequestCallback<T>接口，并统一处理请求异常
 * 子类若想实现自己的Observer，继承该类
 */
public abstract class AbstractObserver<T> implements Observer<T>, RequestCallback<T> {

    /**
     * Set in onSubscribe; onNext and onComplete read it, which relies on RxJava calling
     * onSubscribe first.
     */
    public Disposable disposable;

    /**
     * 应对于客户端请求的错误
     *
     * @param code   异常code
     * @param result 异常result
     * @param msg    异常详情
     */
    public final void handleError(int code, String result, String msg) {
        // Builds {"code": code, "error": msg}; result is passed on as the message and msg travels
        // only inside the JSON.
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("error", msg);
        doOnError(code, result, data);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Stored before registration and before doOnSubscribe, so the hook already sees the field
        // set.
        this.disposable = d;
        // 将事件管理加入管理集合中
        SubscriptionManager.getInstance().addSubscription(getCacheKey(), d);
        doOnSubscribe(d);
    }

    /**
     * 是否隐藏toast，默认隐藏
     */
    public boolean isHideToast() {
        // Default true keeps toasts off unless a subclass overrides it.
        return true;
    }

    /**
     * 请求异常，未隐藏toast时采用Toast提示
     */
    @Override
    public void doOnError(int code, String msg, JsonObject data) {
        if (!isHideToast() && !TextUtils.isEmpty(msg)) {
            ToastUtil2.show(msg);
        }
        onFailure(code, msg, data);
    }

    @Override
    public void onError(Throwable e) {
        //统一处理接口请求异常
        if (e instanceof ResultException) {
            ResultException resultException = (ResultException) e;
            Object data = resultException.getData();
            JsonObject d = null;
            if (data instanceof JsonObject) {
                d = (JsonObject) data;
            }
            doOnError(resultException.getCode(), resultException.getMessage(), d);
        } else {
            // Any other throwable is mapped by INetworkProvider into a ResultException; its
            // message becomes the message and its toString goes into the error field.
            ResultException ex = ServiceRegistry.requireService(INetworkProvider.class).createErrorResult(e);
            String msg = ex.getMessage();
            handleError(ex.getCode(), msg, ex.toString());
        }
    }

    @Override
    public void onComplete() {
        // A disposed subscription skips the completion hook.
        if (!disposable.isDisposed()) {
            doOnCompleted();
        }
    }

    @Override
    public void onNext(T t) {
        if (!disposable.isDisposed()) {
            // doOnNext runs before onResult, so subclass hooks see each item before the abstract
            // result callback.
            doOnNext(t);
            onResult(t);
        }
    }

    @Override
    public void doOnCompleted() {
    }

    @Override
    public void doOnNext(T t) {
    }

    @Override
    public void doOnSubscribe(Disposable d) {
    }

    /**
     * 返回这个Observer的Key，用于退出页面时取消订阅
     */
    public String getCacheKey() {
        return null;
    }

    public abstract void onFailure(int code, String msg, JsonObject data);

    public abstract void onResult(T result);

}
