/*
 * Callable run by the background executor for a hot start. It builds the hot start request and
 * subscribes LaunchTaskCallback, which forwards the outcome to this task's callback. call returns
 * null as soon as the subscription is made.
 */
package app.contact.presenter;

import app.api.ApiClient;
import app.auth.refresh.NetworkTransformers;
import app.core.callback.ResponseCallback;

import java.util.concurrent.Callable;

public class LaunchTask implements Callable<Object> {
    public final ResponseCallback callback;

    public LaunchTask(LaunchManager launchManager, ResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        io.reactivex.Observable call = ApiClient.startHotCall(true);
        call.compose(NetworkTransformers.applyDefault()).subscribe(new LaunchTaskCallback(this));
        return null;
    }
}
