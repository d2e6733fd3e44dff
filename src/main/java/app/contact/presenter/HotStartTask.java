package app.contact.presenter;

import app.core.frame.callback.ResponseCallback;
import app.auth.refresh.NetworkTransformers;
import app.core.main.api.ApiClient;

import java.util.concurrent.Callable;

/**
 * Starts the hot-start request when run; the callback goes to HotStartCallback.
 */
class HotStartTask implements Callable {

    final ResponseCallback callback;

    public HotStartTask(MainPageModel pageModel, ResponseCallback callback) {
        this.callback = callback;
    }


    @Override
    public Object call() throws Exception {
        ApiClient
                .appHotStart(false)
                .g(NetworkTransformers.ioToMain())
                .b(new HotStartCallback(this));
        // The request runs on its own, so the task always returns null.
        return null;
    }
}
