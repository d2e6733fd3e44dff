/*
 * Forwards the hot start response to the callback held by its LaunchTask. Errors pass through
 * unchanged, and a null body becomes error -1 with a localized message before it reaches the
 * caller. With no callback set, both outcomes are dropped.
 */
package app.contact.presenter;

import com.app.base.net.observer.BaseDataObserver;
import app.base.ApplicationHolder;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

public class LaunchTaskCallback extends BaseDataObserver<JsonObject> {
    public final LaunchTask task;

    public LaunchTaskCallback(LaunchTask task) {
        this.task = task;
    }

    @Override
    public void onError(int errorCode, String errorInfo, JsonObject extraData) {
        if (task.callback != null) {
            task.callback.onFailure(errorCode, errorInfo, extraData);
        }
    }

    @Override
    public void onSuccess(JsonObject result) {
        if (result == null) {
            onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), result);
        } else if (task.callback != null) {
            task.callback.onResponse(result);
        }
    }
}
