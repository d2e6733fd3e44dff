/*
 * Implements login and user-info operations over two channels: REST calls through ApiClient, each
 * composed with the default network transformer and observed by a BaseDataObserver, and plugin
 * calls routed through PluginRouter to the sso, contact and arcface providers. Each plugin route
 * is gated by a provider feature flag. When the flag is off, most gated methods report
 * onResponse(null), while addReliableDevice reports a failure. The loginId field is the account
 * used by loginWithLoadType34, getLocalUserInfo, fetchUserProfile and requestTokenWithParams; the
 * other methods take their login id as an argument. The tab list is cached in JsonCacheUtil under
 * a key built from the current user's loginid.
 */
package app.contact.presenter;

import android.content.Context;

import app.api.ApiClient;
import app.mvp.contract.LoginDataSource;
import app.mvp.contract.UserInfoActions;
import app.navigation.AccountHistoryStore;
import app.util.cache.JsonCacheUtil;
import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;

import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录数据仓库实现，负责登录、用户信息等接口调用。
 */
public class LoginRepository implements LoginDataSource, UserInfoActions {

    /**
     * Resolved once per instance and used for the current user's JSON and for feature checks;
     * several methods below resolve their own local provider instead of using this field.
     */
    private final ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    /**
     * Defaults to an empty string, not null, so a repository built with the no-argument
     * constructor looks up the account history and the user profile with an empty id.
     */
    private String loginId = "";

    public LoginRepository() {
    }

    /**
     * Binds the repository to one account, and that id is used by every method here that takes no
     * login id parameter.
     */
    public LoginRepository(String loginId) {
        this.loginId = loginId;
    }

    /**
     * The callback never receives the tab data: success always reports null, so callers read the
     * list from the cache instead.
     */
    @Override
    public void loadAppConfig(ResponseCallback<JsonObject> callback) {
        //请求底部tab列表并缓存
        ApiClient
                .getTabList()
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onError(int errorCode, String errorMsg, JsonObject result) {
                        if (callback != null) {
                            //存在缓存数据时返回null，不触发上层的失败回调
                            if (JsonCacheUtil.isCacheEmpty("tab_list_" + provider.getUserJson().optString("loginid"))) {
                                // With nothing cached, the failure carries only the error code,
                                // and the message and body are dropped.
                                callback.onFailure(errorCode, null, null);
                            } else {
                                callback.onResponse(null);
                            }
                        }
                    }

                    @Override
                    public void onSuccess(JsonObject result) {
                        // A response without a "tablist" key leaves the existing cache as it is
                        // but still reports success below.
                        if (result != null && result.has("tablist")) {
                            // The key joins "tab_list_" with the user's loginid, so loginid "u1"
                            // gives "tab_list_u1"; onError checks the same key and clearUserInfo
                            // writes it.
                            JsonCacheUtil.putArrayDefault("tab_list_" + provider.getUserJson().optString("loginid"), result.get("tablist"));
                        }
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }

    @Override
    public void loginWithPassword(Context context, String userName, String pwd, ResponseCallback<JsonObject> callback) {
        // Password login is a token request with loadtype "33". Code login uses "32" and
        // loginWithLoadType34 uses "34", all through requestSsoToken.
        requestSsoToken(context, userName, pwd, "33", callback);
    }

    @Override
    public void loginWithCode(Context context, String loginId, String userCode, ResponseCallback<JsonObject> callback) {
        requestSsoToken(context, loginId, userCode, "32", callback);
    }

    /**
     * A null body on success is turned into a failure with code -1 and the localized data_error
     * message by calling this observer's own onError.
     */
    @Override
    public void saveUserInfo(String loginId, String displayName, String photoUrl, ResponseCallback<JsonObject> callback) {
        ApiClient.saveUserInfo(loginId, displayName, photoUrl)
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
                            onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), result);
                        } else {
                            if (callback != null) {
                                callback.onResponse(result);
                            }
                        }
                    }
                });
    }

    /**
     * The new password comes first, then the old one, and both are passed to ApiClient in that
     * order; success and failure handling matches saveUserInfo.
     */
    @Override
    public void changePassword(String newPassword, String oldPassword, ResponseCallback<JsonObject> callback) {
        ApiClient.changePassword(newPassword, oldPassword)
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
                            onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), result);
                        } else {
                            if (callback != null) {
                                callback.onResponse(result);
                            }
                        }
                    }
                });
    }

    /**
     * Refetches the tab list and rewrites its cache under the current user's key, as loadAppConfig
     * does, but with no callback and with errors ignored.
     */
    @Override
    public void clearUserInfo() {
        ApiClient.getTabList().compose(NetworkTransformers.applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
            @Override
            public void onError(int errorCode, String errorMsg, JsonObject result) {
            }

            @Override
            public void onSuccess(JsonObject result) {
                if (result != null && result.has("tablist")) {
                    JsonCacheUtil.putArrayDefault("tab_list_" + provider.getUserJson().optString("loginid"), result.get("tablist"));
                }
            }
        });
    }

    @Override
    public void verifyAccount(String loginId, String verifyCode, ResponseCallback<JsonObject> callback) {
        // ApiClient may return null here; that case skips the request and reports failure code 0
        // with a fixed message.
        io.reactivex.Observable api = ApiClient.verifyAccount(loginId, verifyCode);
        if (api != null) {
            api.compose(NetworkTransformers.applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
                @Override
                public void onError(int errorCode, String errorMsg, JsonObject result) {
                    if (callback != null) {
                        // When the error body has a "custom" member, the callback gets that member
                        // parsed as an object instead of the whole body.
                        if (result != null && result.has("custom")) {
                            String customStr = result.get("custom").toString();
                            // A "custom" value that arrived as an escaped JSON string is
                            // unescaped: all backslashes are removed, then the first and last
                            // characters (the quotes added by toString) are cut. For example the
                            // primitive text "{\"a\":1}" becomes {"a":1}.
                            if (!result.get("custom").isJsonObject() && customStr.contains("\\")) {
                                customStr = customStr.replace("\\", "");
                                customStr = customStr.substring(1, customStr.length() - 1);
                            }
                            JsonObject customJs;
                            // Text that does not parse into an object falls back to an empty
                            // JsonObject after the stack trace is printed.
                            try {
                                customJs = new Gson().fromJson(customStr, JsonObject.class);
                            } catch (Exception e) {
                                e.printStackTrace();
                                customJs = new JsonObject();
                            }

                            callback.onFailure(errorCode, errorMsg, customJs);
                        } else {
                            callback.onFailure(errorCode, errorMsg, result);
                        }
                    }
                }

                @Override
                public void onSuccess(JsonObject result) {
                    if (result == null) {
                        onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), result);
                    } else {
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onFailure(0, "输入参数异常", null);
            }
        }
    }

    /**
     * Uses the bound loginId field rather than a parameter, with loadtype "34".
     */
    public void loginWithLoadType34(Context context, String password, ResponseCallback<JsonObject> callback) {
        requestSsoToken(context, loginId, password, "34", callback);
    }

    /**
     * Adds this device as a reliable one with the code shown on a trusted device. It is a token
     * request with the SM2-encrypted password, so a success carries the new token. Without the
     * "sso" feature no device can be added and the callback gets a failure.
     */
    @Override
    public void addReliableDevice(String loginId, String password, String deviceCode, ResponseCallback<JsonObject> callback) {
        if (provider.isFeatureEnabled("sso")) {
            Map<String, String> params = new HashMap<>();
            params.put("loginid", loginId);
            params.put("password", password);
            params.put("encrypttype", "2");
            // Unlike requestSsoToken, this sends devicecode and no loadtype, and routes through
            // the application context rather than one passed in by the caller.
            params.put("devicecode", deviceCode);
            params.put("version", "8.2.0");
            params.put("method", "getToken");
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "sso.provider.serverOperation", params, callback);
        } else if (callback != null) {
            // The failure uses code -1 with an empty message and no body.
            callback.onFailure(-1, "", null);
        }
    }

    /**
     * Without the "arcface" feature, the callback gets onResponse(null), a success with no
     * data, not a failure.
     */
    public void fetchFaceFeature(Context context, ResponseCallback<JsonObject> callback) {
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        boolean arcfacePermission = provider.isFeatureEnabled("arcface");
        if (arcfacePermission) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getFaceFeature");
            // Only the method name is sent, and the arcface provider answers through the same
            // callback.
            PluginRouter.getInstance().invoke(context, "arcface.provider.operation", params, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    /**
     * Without the "sso" feature, this reports onResponse(null), so callers must handle a null
     * success. All keys are fixed here except loginid, password and loadtype.
     */
    public void requestSsoToken(Context context, String loginId, String password, String loadType, ResponseCallback<JsonObject> callback) {
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        boolean ssoPermission = provider.isFeatureEnabled("sso");
        if (ssoPermission) {
            Map<String, String> params = new HashMap<>();
            params.put("loginid", loginId);
            params.put("password", password);
            params.put("encrypttype", "2");
            params.put("loadtype", loadType);
            params.put("version", "8.2.0");
            params.put("method", "getToken");
            // The sso plugin delivers its result to the callback directly, and this class neither
            // inspects nor changes it.
            PluginRouter.getInstance().invoke(context, "sso.provider.serverOperation", params, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    /**
     * Reads the stored entry for the bound loginId and returns only displayname and photourl;
     * optString turns keys missing from the entry into empty strings.
     */
    public void getLocalUserInfo(final ResponseCallback<JsonObject> callback) {
        JSONObject array = AccountHistoryStore.getAccount(loginId);
        // An account with no stored entry is reported as failure -1 with a fixed message.
        if (array == null) {
            if (callback != null) {
                // 数据为空
                callback.onFailure(-1, "无数据", null);
            }
        } else {
            JsonObject js = new JsonObject();
            js.addProperty("displayname", array.optString("displayname"));
            js.addProperty("photourl", array.optString("photourl"));
            if (callback != null) {
                callback.onResponse(js);
            }
        }
    }

    /**
     * Requests the profile for the bound loginId and turns a null success body into failure -1, as
     * saveUserInfo does.
     */
    public void fetchUserProfile(final ResponseCallback<JsonObject> callback) {
        ApiClient.getUserProfile(loginId)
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
                            onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), result);
                        } else {
                            if (callback != null) {
                                callback.onResponse(result);
                            }
                        }
                    }
                });
    }

    /**
     * true reads the locally stored account entry without a network call; false asks the server.
     */
    public void getUserInfo(boolean localData, final ResponseCallback<JsonObject> callback) {
        if (localData) {
            getLocalUserInfo(callback);
        } else {
            fetchUserProfile(callback);
        }
    }

    /**
     * A null paramsIn is allowed. Caller entries are copied first, so the fixed loginid, password,
     * encrypttype and method values overwrite any keys of the same name. Loadtype and version are
     * sent only if paramsIn supplies them.
     */
    public void requestTokenWithParams(Context context, String pwd, Map<String, String> paramsIn,
                                       ResponseCallback<JsonObject> callback) {
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        boolean ssoPermission = provider.isFeatureEnabled("sso");
        if (ssoPermission) {
            Map<String, String> params = new HashMap<>();
            if (paramsIn != null) {
                params.putAll(paramsIn);
            }
            params.put("loginid", loginId);
            params.put("password", pwd);
            params.put("encrypttype", "2");
            params.put("method", "getToken");
            PluginRouter.getInstance().invoke(context, "sso.provider.serverOperation", params, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    /**
     * Without the "contact" feature, this reports onResponse(null) instead of a failure.
     */
    @Override
    public void requestUserInfo(Context context, ResponseCallback<JsonObject> callback) {
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        boolean contactPermission = provider.isFeatureEnabled("contact");
        if (contactPermission) {
            Map<String, String> params = new HashMap<>();
            // Unlike the user-info request in SessionManager, this does not send
            // photourl_optimize.
            params.put("method", "getuserinfo");
            PluginRouter.getInstance().invoke(context, "contact.provider.serverOperation", params, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }
}
