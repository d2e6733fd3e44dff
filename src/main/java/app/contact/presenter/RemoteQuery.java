/*
 * Sends a domain, account and password login request through ApiClient and passes the server's
 * answer straight to the callback.
 */
package app.contact.presenter;

import app.api.ApiClient;
import app.mvp.contract.LoginApi;
import app.core.callback.ResponseCallback;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;

import com.google.gson.JsonObject;

/**
 * 远程数据源实现，通过接口请求服务端数据。
 */
public class RemoteQuery implements LoginApi {

    /**
     * Unlike the LoginRepository requests, a null success body is not turned into an error, so the
     * callback may receive onResponse(null); errors pass code, message and body through unchanged.
     */
    @Override
    public void login(String domain, String account, String password, ResponseCallback<JsonObject> callback) {
        ApiClient.login(domain, account, password)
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
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }
                });
    }
}
