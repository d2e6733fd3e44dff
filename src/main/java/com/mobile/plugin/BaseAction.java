package com.mobile.plugin;

import android.content.Context;

import app.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * One named operation of a plugin provider ("serverOperation", "localOperation", "openNewPage", ...),
 * reached through {@link com.quaralia.plugin.router.PluginRouter}.
 */
public abstract class BaseAction {

    public abstract void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback);

    /**
     * Form with the object that asked (a Fragment, ...); actions that do not need it answer as the plain form.
     */
    public void invoke(Context context, Map<String, String> params, Object target, ResponseCallback<JsonObject> callback) {
        invoke(context, params, callback);
    }

    /**
     * True when the value is present; otherwise answers the callback (if any) with a failure.
     */
    public boolean checkNotNull(Object value, ResponseCallback<JsonObject> callback) {
        if (value == null) {
            if (callback != null) {
                callback.onFailure(-1, "参数为空", null);
            }
            return false;
        }
        return true;
    }

    /**
     * Answers the callback (if any) with a failure for parameters or data that cannot be used.
     */
    public void dataError(ResponseCallback<JsonObject> callback) {
        if (callback != null) {
            callback.onFailure(-1, "数据错误", null);
        }
    }
}
