/*
 * Exits the whole application once a request finishes, whether onResponse or onFailure fires,
 * ignoring the response body, code and message entirely.
 */
package app.chat;

import app.core.callback.ResponseCallback;

import com.quaralia.core.util.EpointAppManager;
import com.google.gson.JsonObject;

/**
 * 无论请求成功或失败，都退出应用
 */
public class PortalRequestCallback implements ResponseCallback<JsonObject> {

    public PortalRequestCallback(MainStatusFragment view) {
    }

    @Override
    public void onResponse(JsonObject jsonObject) {
        EpointAppManager.getInstance().exitApp();
    }

    @Override
    public void onFailure(int code, String msg, JsonObject response) {
        EpointAppManager.getInstance().exitApp();
    }
}
