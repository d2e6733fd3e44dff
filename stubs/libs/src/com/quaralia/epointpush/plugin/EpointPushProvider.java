/*
 * Stand-in for a push service's provider (the vendor's push channel reaches only a device): registering
 * gets this device a token from the "vendor" (a random one, kept in the SharedPreferences file named
 * after the service until unregistered) and answers {token}; unregistering drops it. "epointpush" uses
 * registerPush/unRegisterPush, the XG "push" service registerXG/unRegisterXG.
 */
package com.quaralia.epointpush.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.callback.ResponseCallback;

import com.google.gson.JsonObject;
import com.mobile.plugin.BaseAction;
import com.mobile.plugin.BaseActionRegistry;

import java.util.Map;
import java.util.UUID;

public class EpointPushProvider extends BaseActionRegistry {

    private final String service;
    private final String registerMethod;
    private final String unregisterMethod;

    public EpointPushProvider() {
        this("epointpush", "registerPush", "unRegisterPush");
    }

    public EpointPushProvider(String service, String registerMethod, String unregisterMethod) {
        this.service = service;
        this.registerMethod = registerMethod;
        this.unregisterMethod = unregisterMethod;
    }

    @Override
    public void registerActions() {
        registerAction("operation", new OperationAction());
    }

    public class OperationAction extends BaseAction {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            String method = params.get("method");
            SharedPreferences store = context.getApplicationContext().getSharedPreferences(service, Context.MODE_PRIVATE);
            JsonObject result = new JsonObject();
            if (registerMethod.equals(method)) {
                String token = store.getString("token", null);
                if (token == null || "1".equals(params.get("isreregister"))) {
                    token = UUID.randomUUID().toString().replace("-", "");
                    store.edit().putString("token", token).apply();
                }
                result.addProperty("token", token);
            } else if (unregisterMethod.equals(method)) {
                store.edit().remove("token").apply();
            } else {
                if (callback != null) {
                    callback.onFailure(-1, "未找到方法：" + method, null);
                }
                return;
            }
            if (callback != null) {
                callback.onResponse(result);
            }
        }
    }
}
