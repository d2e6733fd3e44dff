package com.mobile.plugin;

import android.content.Context;

import app.core.callback.ResponseCallback;

import com.google.gson.JsonObject;
import com.quaralia.plugin.router.PluginRouter;

import java.util.HashMap;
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

    /**
     * Puts in place of each named parameter its SM2 ciphertext, from the sm plugin's encryptSM2 with the start
     * parameter sm2-public-key (the plugin answers before invoke returns), as a request marked encrypttype "2"
     * carries its passwords. False, the callback (if any) answered with the failure, when one cannot be encrypted.
     */
    public boolean encryptSM2(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback, String... names) {
        for (String name : names) {
            Map<String, String> encrypt = new HashMap<>();
            encrypt.put("method", "encryptSM2");
            encrypt.put("plaintext", params.get(name));
            JsonObject[] result = new JsonObject[1];
            PluginRouter.getInstance().invoke(context, "sm.provider.operation", encrypt, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    result[0] = response;
                }

                @Override
                public void onFailure(int code, String msg, JsonObject data) {
                    if (callback != null) {
                        callback.onFailure(code, msg, data);
                    }
                }
            });
            if (result[0] == null) {
                return false;
            }
            params.put(name, result[0].get("result").getAsString());
        }
        return true;
    }
}
