/*
 * Requests the current user's device code through the API client with the shared default network
 * transformers. It forwards either the returned JSON or the error code, message and data to the
 * caller's callback.
 */
package lib.frame.app.model;

import app.api.ApiClient;
import app.auth.refresh.NetworkTransformers;
import app.core.callback.ResponseCallback;
import app.mvp.contract.AppStartLoader;
import com.app.base.net.observer.BaseDataObserver;

import com.google.gson.JsonObject;

/**
 * 安全设置数据：获取当前用户的设备码（返回中的 "code"），用来在新设备上授权登录。
 */
public class SecuritySettingModel implements AppStartLoader {

    @Override
    public void loadStartInfo(final ResponseCallback<JsonObject> response) {
        ApiClient.getDeviceCode()
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // A null callback is allowed; the result is then dropped.
                        if (response != null) {
                            response.onResponse(data);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        if (response != null) {
                            response.onFailure(code, msg, data);
                        }
                    }
                });
    }
}
