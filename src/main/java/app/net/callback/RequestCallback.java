/*
 * Callback contract for one request's lifecycle: the subscription handle, each result, completion,
 * and failures reported as an int code, a message and a Gson JSON payload.
 */
package app.net.callback;

import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

public interface RequestCallback<T> {

    /**
     * 请求开始的回调
     */
    void doOnSubscribe(Disposable d);

    /**
     * 请求终止的回调
     */
    void doOnCompleted();

    /**
     * 请求结果回调
     */
    void doOnNext(T result);

    /**
     * 请求异常时的回调
     */
    void doOnError(int code, String msg, JsonObject obj);
}
