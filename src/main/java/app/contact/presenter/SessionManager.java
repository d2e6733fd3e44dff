/*
 * Handles session-level work: gesture-password settings, the EMP platform check, token and
 * user-info requests through the sso and contact plugins, and clearing login state. The
 * constructor resolves the provider and captures the current user's loginid, which getLastLoginId
 * returns until clearLoginInfo sets it to an empty string. Plugin calls are gated by feature
 * flags, and the token and user-info requests report onResponse(null) when their feature is off.
 */
package app.contact.presenter;

import android.content.Context;

import app.api.ApiClient;
import app.mvp.contract.AccountDataSource;
import app.navigation.VersionUtils;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.core.callback.ResponseCallback;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;
import app.ui.lock.pattern.util.GesturePrefs;

import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

/**
 * 会话管理数据仓库实现，负责会话校验与登出等接口调用。
 */
public class SessionManager implements AccountDataSource {

    private final ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    /**
     * Set only by the constructor and emptied by clearLoginInfo; it does not follow later changes
     * to the provider's user.
     */
    private String loginId;

    public SessionManager() {
        loginId = provider.getUserJson().optString("loginid");
    }

    @Override
    public void loadAccountInfo(ResponseCallback<JsonObject> callback) {
        // When gesture checking is off, the server is not asked and the callback gets a null
        // success.
        if (VersionUtils.isGestureCheckEnabled()) {
            ApiClient.isEnableGesturePassword()
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int errorCode, String errorMsg, JsonObject result) {
                            if (callback != null) {
                                callback.onFailure(errorCode, errorMsg, result);
                            }
                        }

                        @Override
                        public void onSuccess(JsonObject result) {
                            if (result == null) {
                                onError(-1, ApplicationHolder.requireApplication().getString(R.string.status_data_error), result);
                            } else {
                                // The server's boolean is stored as the string "1" or "0", and the
                                // callback then gets null rather than the body.
                                GesturePrefs.setGestureEnabled(result.get("enablegesturepassword").getAsBoolean() ? "1" : "0");
                                if (callback != null) {
                                    callback.onResponse(null);
                                }
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void checkEMP(Context context, String mdmUrl, String PEMFile, String empUrl, final ResponseCallback empCallback) {
        // Only empUrl is sent to the server; the result decides between failure and success by its
        // "code" field.
        ApiClient.checkEmp(empUrl)
                .compose(NetworkTransformers.applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
            @Override
            public void onError(int errorCode, String errorMsg, JsonObject result) {
                if (empCallback != null) {
                    // Errors pass null as the body, dropping whatever the server returned.
                    empCallback.onFailure(errorCode, errorMsg, null);
                }
            }

            @Override
            public void onSuccess(JsonObject result) {
                // Everything below, including saving the platform version, runs only when a
                // callback was given.
                if (empCallback != null) {
                    int code = result.get("code").getAsInt();
                    String desc = result.get("desc").getAsString();
                    // The version defaults to "0" when the body lacks a primitive "version", and
                    // it is stored both in the provider and in ConfigStore under
                    // key_PlatformVersion.
                    String version = "0";
                    if (result.has("version") && result.get("version") instanceof JsonPrimitive) {
                        version = result.get("version").getAsString();
                    }
                    provider.setPlatformVersion(version);
                    ConfigStore.INSTANCE.putString("key_PlatformVersion", version);
                    // Codes 1001, 1002, 1003 and 1009 go to onFailure with desc as the message;
                    // any other code, such as 1000, goes to onResponse with the body. The version
                    // is saved in both cases.
                    if (code == 1001 || code == 1002 || code == 1003 || code == 1009) {
                        empCallback.onFailure(code, desc, result);
                    } else {
                        empCallback.onResponse(result);
                    }
                }
            }
        });

    }

    @Override
    public void cleanPersonDb() {
        boolean msgPermission = provider.isFeatureEnabled("message");
        if (msgPermission) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "disconnectDb");
            // This is fire-and-forget: there is no callback, and the application context is used.
            // Without the "message" feature it does nothing.
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "message.provider.localOperation", params, null);
        }
    }

    @Override
    public void clearLoginInfo() {
        // Clears the provider's user info first, then its login info, and empties the stored
        // loginId so getLastLoginId returns an empty string.
        provider.setUserInfo(null);
        provider.clearLoginInfo();
        loginId = "";
    }

    @Override
    public String getLastLoginId() {
        return loginId;
    }

    @Override
    public void requestToken(Context context, String loginId, String password, Map<String, String> extraParams, ResponseCallback<JsonObject> callback) {
        // Merges parameters as requestTokenWithParams in LoginRepository does, but the login id
        // comes from the argument; the fixed keys override any in extraParams.
        if (provider.isFeatureEnabled("sso")) {
            Map<String, String> params = new HashMap<>();
            if (extraParams != null) {
                params.putAll(extraParams);
            }
            params.put("loginid", loginId);
            params.put("password", password);
            params.put("encrypttype", "2");
            params.put("method", "getToken");
            PluginRouter.getInstance().invoke(context, "sso.provider.serverOperation", params, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void requestUserInfo(Context context, ResponseCallback<JsonObject> callback) {
        if (provider.isFeatureEnabled("contact")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getuserinfo");
            // Asks the contact provider to optimize the photo URL in the user info it returns.
            params.put("photourl_optimize", "1");
            PluginRouter.getInstance().invoke(context, "contact.provider.serverOperation", params, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }
}
