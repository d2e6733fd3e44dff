/*
 * Relays the hot-start request's result to the ResponseCallback of the HotStartTask it was built
 * with. It reads task.callback at delivery time and skips delivery when that is null.
 */
package app.contact.presenter;

import com.app.base.net.observer.BaseDataObserver;
import app.base.ApplicationHolder;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

class HotStartCallback extends BaseDataObserver<JsonObject> {


    private final HotStartTask task;

    public HotStartCallback(HotStartTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(JsonObject result) {
        // A null body becomes an error with code -1 and the data_error text, so the callback sees
        // a failure, never a null response.
        if (result == null) {
            onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), result);
            return;
        }
        if (task.callback != null) {
            task.callback.onResponse(result);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage, JsonObject errorData) {
        if (task.callback != null) {
            task.callback.onFailure(errorCode, errorMessage, errorData);
        }
    }


}
