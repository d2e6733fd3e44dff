/*
 * Handles the callbackOperation bridge action by dispatching on the method parameter to one of
 * three helpers. updateUserInfo fetches user info through the plugin router, stores it in the
 * common info provider and posts an ApiResult on EventBus. changeAppState posts the given app guid
 * and added flag, and getHeaderInfo answers the caller's callback with token and device info. Only
 * getHeaderInfo replies to the caller; the other two report through EventBus.
 */
package app.jsbridge.actions;

import android.content.Context;
import android.text.TextUtils;

import app.base.RequestParams;
import app.core.callback.ResponseCallback;
import app.result.ApiResult;
import app.service.ServiceRegistry;
import com.mobile.plugin.BaseAction;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CallbackOperationAction extends BaseAction {

    /**
     * Posts nothing unless both added and applicationguid are non-empty; both values are forwarded
     * unchanged as strings.
     */
    public final void postAppStateChanged(Map<String, String> params) {
        String added = params.get("added");
        String appGuid = params.get("applicationguid");

        if (!TextUtils.isEmpty(added) && !TextUtils.isEmpty(appGuid)) {
            Map<String, Object> data = new HashMap<>(2);
            data.put("applicationguid", appGuid);
            data.put("added", added);
            EventBus.getDefault().post(new ApiResult(3271, data));
        }
    }

    /**
     * Replies synchronously with whatever RequestParams holds at call time.
     */
    public final void respondHeaderInfo(ResponseCallback<JsonObject> callback) {
        JsonObject json = new JsonObject();
        json.addProperty("usertoken", RequestParams.INSTANCE.getRequestParams());
        json.addProperty("mobileframe", RequestParams.INSTANCE.getDeviceInfoJson());
        callback.onResponse(json);
    }

    public final void refreshUserInfo(Context context) {
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "getuserinfo_v8");
        params.put("photourl_optimize", "1");
        // A null result or a failure leaves the stored user info unchanged and posts no event.
        PluginRouter.getInstance().invoke(context, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null) {
                    String userJson = result.toString();
                    ServiceRegistry.requireService(ICommonInfoProvider.class).setUserInfo(userJson);
                    EventBus.getDefault().post(new ApiResult(28673));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorDesc, JsonObject result) {
            }
        });
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // Methods match case-insensitively; an unmatched method leaves the callback unanswered.
        if (checkNotNull(params, callback)) {
            String method = params.get("method");
            if ("updateUserInfo".equalsIgnoreCase(method)) {
                refreshUserInfo(context);
            }
            if ("changeAppState".equalsIgnoreCase(method)) {
                postAppStateChanged(params);
            }
            if ("getHeaderInfo".equalsIgnoreCase(method)) {
                respondHeaderInfo(callback);
            }
        }
    }
}
