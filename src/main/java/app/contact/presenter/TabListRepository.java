/*
 * Loads tab lists from the API for the current user. loadFirst caches a successful "tablist" under
 * a key built from the user's loginid. On a network error it still reports success if that cache
 * is not empty, so the caller can fall back to it. loadMore fetches the full tab list and only
 * reports success or failure; its data is not kept.
 */
package app.contact.presenter;

import app.mvp.contract.LoadCallback;
import app.api.ApiClient;
import com.app.base.net.observer.BaseDataObserver;
import app.core.callback.ResponseCallback;
import app.auth.refresh.NetworkTransformers;
import app.service.ServiceRegistry;
import app.util.cache.JsonCacheUtil;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

public class TabListRepository implements LoadCallback {

    /**
     * Resolved when the object is built, with requireService; it supplies the loginid used in the
     * cache keys.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    @Override
    public void loadFirst(ResponseCallback callback) {
        ApiClient.getTabList()
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // A reply without "tablist" still reports success but leaves the cache as
                        // it was.
                        if (data != null && data.has("tablist")) {
                            // 存一份到缓存
                            JsonCacheUtil.putArrayDefault("tab_list_" + commonInfoProvider.getUserJson().optString("loginid"), data.get("tablist"));
                        }
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onError(int code, String errorMsg, JsonObject rawData) {
                        if (callback != null) {
                            // 缓存是否为空
                            boolean isCacheNull = JsonCacheUtil.isCacheEmpty("tab_list_" + commonInfoProvider.getUserJson().optString("loginid"));
                            if (isCacheNull) {
                                callback.onFailure(code, null, null);
                            }else {
                                callback.onResponse(null);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadMore(ResponseCallback callback) {
        ApiClient.getTabListAll()
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // callback must be non-null in both branches here.
                        callback.onResponse(null);
                    }

                    @Override
                    public void onError(int code, String errorMsg, JsonObject rawData) {
                        callback.onFailure(code, null, null);
                    }
                });

    }
}
