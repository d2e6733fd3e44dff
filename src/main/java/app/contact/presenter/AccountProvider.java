/*
 * Implements TokenRepository with three startup requests. loadAccessToken fetches the tab list and
 * caches it under the current login id, and treats a network error as success when a cached list
 * already exists. requestToken and requestUserInfo forward to plugin routes only when their
 * feature (sso or contact) is enabled. When the feature is off, they report success with a null
 * result. The common info provider supplies both the login id and the feature flags.
 */
package app.contact.presenter;

import android.content.Context;

import app.api.ApiClient;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import com.quaralia.plugin.router.PluginRouter;
import app.mvp.contract.TokenRepository;
import app.core.callback.ResponseCallback;
import app.service.ServiceRegistry;
import app.util.cache.JsonCacheUtil;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class AccountProvider implements TokenRepository {
    public final ICommonInfoProvider commonInfoProvider;

    public AccountProvider() {
        // Resolved once here; loadAccessToken reads the current user's login id from it on every
        // response.
        commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    }

    @Override
    public void loadAccessToken(final ResponseCallback<JsonObject> callback) {
        // The request fetches the tab list. The callback never receives the response body, only
        // null on success.
        ApiClient.getTabList().compose(NetworkTransformers.applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
            @Override
            public void onError(int code, String errorInfo, JsonObject extraData) {
                if (callback != null) {
                    // A failure still counts as success when a tab list is cached under tab_list_
                    // followed by this user's login id, so a stored list lets the caller proceed.
                    if (JsonCacheUtil.isCacheEmpty("tab_list_" + commonInfoProvider.getUserJson().optString("loginid"))) {
                        callback.onFailure(code, null, null);
                    } else {
                        callback.onResponse(null);
                    }
                }
            }

            @Override
            public void onSuccess(JsonObject result) {
                // The cache is written only when the response carries tablist; otherwise the old
                // entry stays, but the callback still reports success.
                if (result != null && result.has("tablist")) {
                    JsonCacheUtil.putArrayDefault("tab_list_" + commonInfoProvider.getUserJson().optString("loginid"), result.get("tablist"));
                }
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    @Override
    public void requestToken(Context context, String loginnid, String password, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // This local lookup shadows the field of the same name.
        ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        // 只有是在需要sso 权限的前提下，才需要请求这块token
        if (commonInfoProvider.isFeatureEnabled("sso")) {
            // Caller params are copied first, so the fixed keys below overwrite any caller entries
            // with the same names, and the caller's map is left untouched.
            Map<String, String> paramMap = new HashMap<>();
            if (params != null) {
                paramMap.putAll(params);
            }
            paramMap.put("loginid", loginnid);
            paramMap.put("password", password);
            paramMap.put("encrypttype", "2");
            paramMap.put("method", "getToken");
            PluginRouter.getInstance().invoke(context, "sso.provider.serverOperation", paramMap, callback);
        } else {
            // With sso disabled no token is requested; callers get a null success, not a failure.
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }

    @Override
    public void requestUserInfo(Context context, ResponseCallback<JsonObject> callback) {
        ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        // 只有是在需要contact 权限的前提下，才需要请求用户信息
        if (commonInfoProvider.isFeatureEnabled("contact")) {
            Map<String, String> paramMap = new HashMap<>();
            paramMap.put("method", "getuserinfo");
            PluginRouter.getInstance().invoke(context, "contact.provider.serverOperation", paramMap, callback);
        } else {
            if (callback != null) {
                callback.onResponse(null);
            }
        }
    }
}
