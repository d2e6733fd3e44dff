/*
 * Base RxJava observer for network calls that forwards stream events to the doOn hooks of
 * RequestCallback. onSubscribe stores the Disposable and registers it with SubscriptionManager
 * under setTag() before calling doOnSubscribe. Items and completion are dropped once that
 * Disposable is disposed. onError asks the INetworkProvider service to turn the throwable into a
 * ResultException and reports its code and message.
 */
package app.auth.observer;

import app.net.callback.RequestCallback;
import com.app.base.net.manager.SubscriptionManager;
import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.INetworkProvider;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import app.exception.ResultException;

public abstract class BaseObserver<T> implements Observer<T>, RequestCallback<T> {

    public Disposable mDisposable;

    public boolean isHideToast() {
        return true;
    }

    public String setTag() {
        return null;
    }

    @Override
    public void onSubscribe(Disposable d) {
        this.mDisposable = d;
        SubscriptionManager.getInstance().addSubscription(setTag(), d);
        doOnSubscribe(d);
    }

    @Override
    public void onNext(T t) {
        if (!mDisposable.isDisposed()) {
            doOnNext(t);
        }
    }


    @Override
    public void onComplete() {
        if (!mDisposable.isDisposed()) {
            doOnCompleted();
        }
    }

    /**
     * The JsonObject holds the code and the result's string form under "error", while the message
     * is passed as the separate error text.
     */
    private void setError(int code, String error, String result) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", code);
        jsonObject.addProperty("error", result);
        doOnError(code, error, jsonObject);
    }

    @Override
    public void onError(Throwable e) {
        ResultException result = ServiceRegistry.requireService(INetworkProvider.class).createErrorResult(e);
        String message = result.getMessage();
        setError(result.getCode(), message, result.toString());
    }
}
