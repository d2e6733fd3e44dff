/*
 * Implements the login model by forwarding each step to a server call or to a plugin through
 * PluginRouter, and answers through ResponseCallback. Feature flags decide the route. When the
 * sso, contact or IM plugin is unavailable, requestToken, requestUserInfo and loginIM report
 * success with null data at once, so callers must accept null. checkEMP records the platform
 * version from every successful response before it sorts the result into success or failure.
 * lastLoginId is read from stored user info when the model is created, and clearLoginInfo empties
 * it.
 */
package com.quaralia.workarea.project.model;

import android.content.Context;

import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import app.api.ApiClient;
import app.auth.refresh.NetworkTransformers;
import com.app.base.net.observer.BaseDataObserver;
import app.base.ConfigStore;
import com.app.base.common.util.AppConfig;
import app.service.ServiceRegistry;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.core.net.SimpleRequest;
import com.quaralia.workarea.project.impl.IMallLogin;
import com.quaralia.workarea.project.restapi.MallApiCall;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import okhttp3.ResponseBody;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * @Description: Login Model实现
 */

public
class MallLoginModel implements IMallLogin.IModel {
    public String lastLoginId=AppConfig.getInstance()
            .getUserInfo()
            .optString("loginid");
    /**
     * This stays null when neither IM feature is enabled, and loginIM then skips the plugin.
     */
    public String imPluginName;

    public MallLoginModel() {
        // When both features are enabled, "qim" wins because it is checked first.
        if (AppConfig.getInstance()
                .isFeatureEnabled("qim")) {
            imPluginName = "qim";
        }
        else if (AppConfig.getInstance()
                .isFeatureEnabled("ccim")) {
            imPluginName = "ccim";
        }
    }

    @Override
    public void checkEMP(Context context, String domain, String loginId, String password, ResponseCallback callBack) {
        ApiClient.checkEmp(password)
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onError(int errorCode, String errorMessage, JsonObject error) {
                        if (callBack != null) {
                            callBack.onFailure(errorCode, errorMessage, null);
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (callBack != null) {
                            // code and desc must be present in every successful body; reading a
                            // missing member fails here.
                            int code = data.get("code")
                                    .getAsInt();
                            String desc = data.get("desc")
                                    .getAsString();

                            String newPlatformVersion;
                            // A missing version, or one that is not a primitive such as an object
                            // or JSON null, is recorded as "0".
                            if (data.has("version") && data.get("version") instanceof JsonPrimitive) {
                                newPlatformVersion = data.get("version")
                                        .getAsString();
                            }
                            else {
                                newPlatformVersion = "0";
                            }
                            // The version is saved to both the provider and ConfigStore before the
                            // code is checked, so failure codes also update it.
                            ServiceRegistry.requireService(ICommonInfoProvider.class)
                                    .setPlatformVersion(newPlatformVersion);
                            ConfigStore.INSTANCE.putString("key_PlatformVersion", newPlatformVersion);
                            // For example, code 1002 becomes onFailure(1002, desc, data), while
                            // any other code, such as 1, goes to onResponse.
                            if (code == 1001 || code == 1002 || code == 1003 || code == 1009) {
                                callBack.onFailure(code, desc, data);
                            }
                            else {
                                callBack.onResponse(data);
                            }
                        }
                    }
                });
    }

    @Override
    public void cleanPersonDb() {
        // Without the message feature this does nothing.
        if (AppConfig.getInstance()
                .isFeatureEnabled("message")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "disconnectDb");
            // No callback is passed, so the result of disconnecting is not observed.
            PluginRouter.getInstance()
                    .invoke(ApplicationHolder.requireApplication(), "message.provider.localOperation", params, null);
        }
    }

    @Override
    public void clearLoginInfo() {
        AppConfig.getInstance()
                .setUserToken(null);
        AppConfig.getInstance()
                .setUserInfo(null);
        // Setting an empty string rather than null means getLastLoginId returns "" after logout.
        lastLoginId = "";
    }

    @Override
    public String getLastLoginId() {
        return lastLoginId;
    }

    @Override
    public void loginIM(Context context, String userName, String userPwd, ResponseCallback<JsonObject> responseCallback) {
        if (imPluginName != null) {
            //IM登录
            Map<String, String> params = new HashMap<>();
            params.put("method", "login");
            params.put("loginid", userName);
            // The second argument travels under "password"; the interface names it smsCode.
            params.put("password", userPwd);
            PluginRouter.getInstance()
                    .invoke(context, imPluginName, "provider", "serverOperation", params,
                              responseCallback);
        }
        else {
            if (responseCallback != null) {
                // A null response tells the caller that no IM login took place.
                responseCallback.onResponse(null);
            }
        }
    }

    @Override
    public void requestToken(Context context, String phone, String smsCode, Map<String, String> snapshotInfo, ResponseCallback<JsonObject> callback) {
        if (AppConfig.getInstance()
                .isFeatureEnabled("sso")) {
            Map<String, String> params = new HashMap<>();
            if (snapshotInfo != null) {
                // Snapshot entries are copied first, so the loginid, password and method set below
                // override same-named keys; a snapshot "method" is replaced by "getToken".
                params.putAll(snapshotInfo);
            }
            params.put("loginid", phone);
            params.put("password", smsCode);
            params.put("method", "getToken");
            PluginRouter.getInstance()
                    .invoke(context, "sso.provider.serverOperation", params, callback);
        }
        else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void requestUserInfo(Context context, ResponseCallback<JsonObject> callback) {
        if (AppConfig.getInstance()
                .isFeatureEnabled("contact")) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getuserinfo");
            PluginRouter.getInstance()
                    .invoke(context, "contact.provider.serverOperation", params, callback);
        }
        else {
            if (callback != null) {
                // A null response means no user info was fetched because the contact feature is
                // off.
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void sendSmsCode(String phone, String source, ResponseCallback<JsonObject> callback) {
        Call<ResponseBody> call = MallApiCall.sendverifyCode(phone, source);
        // When sendverifyCode builds no call, the method returns without calling callback at all.
        if (call != null) {
            // The wrapper forwards both outcomes unchanged and ignores a null callback.
            new SimpleRequest(call, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject errorData) {
                    if (callback != null) {
                        callback.onFailure(errorCode, errorMessage, errorData);
                    }
                }

                @Override
                public void onResponse(JsonObject ObjData) {
                    if (callback != null) {
                        callback.onResponse(ObjData);
                    }
                }
            }).call();
        }
    }
}
