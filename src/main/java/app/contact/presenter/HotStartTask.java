/*
 * Wraps the hot-start request as a Callable for a background executor. call only starts the
 * request with a false argument and returns null, and the result reaches callback later through
 * HotStartCallback.
 */
package app.contact.presenter;

import app.core.callback.ResponseCallback;
import app.auth.refresh.NetworkTransformers;
import app.api.ApiClient;

import java.util.concurrent.Callable;

class HotStartTask implements Callable {

    final ResponseCallback callback;

    public HotStartTask(MainPageModel pageModel, ResponseCallback callback) {
        this.callback = callback;
    }


    @Override
    public Object call() throws Exception {
        ApiClient
                .startHotCall(false)
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new HotStartCallback(this));
        return null;
    }
}
