/*
 * Registers two plugin actions that manage the OAuth token held by ICommonInfoProvider. Server
 * operations build a Retrofit call and hand it to requestToken, which runs it on the IO scheduler.
 * On the main thread, requestToken stores any reply carrying access_token and then answers. Local
 * operations change the stored token synchronously. Errors detected in this class answer code -1.
 */
package app.modules.sso.provider;

import android.content.Context;
import android.text.TextUtils;

import app.base.ConfigStore;
import app.core.callback.ResponseCallback;
import app.net.OkHttpUtil;
import app.service.ServiceRegistry;

import com.app.base.net.observer.BaseDataObserver;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mobile.plugin.BaseAction;
import com.mobile.plugin.BaseActionRegistry;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The "sso" plugin's provider: the user's OAuth token on oauth-rest-url + "rest/".
 * serverOperation: getToken (the caller's params, e.g. loginid, password, loadtype, go to
 * oauth2/applogin, the password SM2-encrypted where encrypttype is "2") and refreshToken (the stored refresh_token goes to oauth2/refreshtoken); both
 * store the new token and answer it. cancelToken drops the stored token.
 * localOperation: saveToken {smslogintoken: token JSON} stores a token obtained elsewhere;
 * destroySsoModel drops the stored token.
 */
public class SsoProvider extends BaseActionRegistry {

    /**
     * Both endpoints take the JSON text in the form field params and resolve under the rest/ base
     * built by api().
     */
    interface Api {
        @FormUrlEncoded
        @POST("oauth2/applogin")
        Observable<BaseData<JsonObject>> appLogin(@Field("params") String params);

        @FormUrlEncoded
        @POST("oauth2/refreshtoken")
        Observable<BaseData<JsonObject>> refreshToken(@Field("params") String params);
    }

    @Override
    public void registerActions() {
        registerAction("serverOperation", new ServerOperationAction());
        registerAction("localOperation", new LocalOperationAction());
    }

    static Api api() {
        String url = ConfigStore.INSTANCE.getString("oauth-rest-url");
        if (!url.endsWith("/")) {
            url += "/";
        }
        // A new service is built on every call, so a changed oauth-rest-url applies to the next
        // request.
        return OkHttpUtil.create(url + "rest/", Api.class);
    }

    static ICommonInfoProvider info() {
        return ServiceRegistry.requireService(ICommonInfoProvider.class);
    }

    /**
     * Stores the token from a successful reply and answers it.
     */
    static void requestToken(Observable<BaseData<JsonObject>> observable, ResponseCallback<JsonObject> callback) {
        // The request runs on the IO scheduler, while the observer, including the token store and
        // callback, runs on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject token) {
                        // A reply without access_token becomes an error before anything is stored,
                        // so the previous token stays.
                        if (token == null || !token.has("access_token")) {
                            onError(-1, "数据错误", token);
                            return;
                        }
                        try {
                            // Gson's JsonObject is parsed again as an org.json JSONObject because
                            // the store takes that type; a parse failure is reported like a
                            // missing token.
                            info().setTokenJson(new JSONObject(token.toString()));
                        } catch (JSONException e) {
                            onError(-1, "数据错误", token);
                            return;
                        }
                        if (callback != null) {
                            callback.onResponse(token);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, JsonObject data) {
                        if (callback != null) {
                            // Server failures arrive with the server's code, while the checks in
                            // onSuccess pass -1.
                            callback.onFailure(code, msg, data);
                        }
                    }
                });
    }

    public static class ServerOperationAction extends BaseAction {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            String method = params.get("method");
            if ("getToken".equals(method)) {
                // The map is copied, so removing method and encrypting the password leave the
                // caller's map untouched; every other entry is posted as is.
                Map<String, String> body = new HashMap<>(params);
                body.remove("method");
                // encrypttype "2": the password goes SM2-encrypted; the device-code way brings it encrypted, and an
                // SMS code (loadtype 32/33) or a face feature (34) is no password.
                if ("2".equals(body.get("encrypttype")) && !body.containsKey("devicecode")
                        && !Arrays.asList("32", "33", "34").contains(body.get("loadtype"))
                        && !encryptSM2(context, body, callback, "password")) {
                    // A false result from encryptSM2 ends the call here without a request.
                    return;
                }
                // For example, {method: getToken, loginid: a, password: p, encrypttype: "2",
                // loadtype: "32"} posts the other four entries unchanged, because loadtype 32
                // skips encryption.
                requestToken(api().appLogin(new Gson().toJson(body)), callback);
            } else if ("refreshToken".equals(method)) {
                // optString gives "" when the stored token lacks refresh_token, which leads to the
                // not-logged-in failure below.
                String refreshToken = info().getTokenJson().optString("refresh_token");
                if (TextUtils.isEmpty(refreshToken)) {
                    if (callback != null) {
                        callback.onFailure(-1, "未登录", null);
                    }
                    return;
                }
                JsonObject body = new JsonObject();
                body.addProperty("refresh_token", refreshToken);
                // Only refresh_token is sent; the reply replaces the stored token the same way a
                // login does.
                requestToken(api().refreshToken(body.toString()), callback);
            } else if ("cancelToken".equals(method)) {
                // Clears the token synchronously by storing an empty JSONObject, then answers {}.
                info().setTokenJson(new JSONObject());
                if (callback != null) {
                    callback.onResponse(new JsonObject());
                }
            } else if (callback != null) {
                callback.onFailure(-1, "未找到方法：" + method, null);
            }
        }
    }

    public static class LocalOperationAction extends BaseAction {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            String method = params.get("method");
            if ("saveToken".equals(method)) {
                // The value is the whole token as JSON text, stored as given without the
                // access_token check requestToken makes.
                String token = params.get("smslogintoken");
                if (!checkNotNull(token, callback)) {
                    return;
                }
                try {
                    // Text that is not a JSON object fails before anything is stored, so the old
                    // token stays and dataError answers.
                    info().setTokenJson(new JSONObject(token));
                } catch (JSONException e) {
                    dataError(callback);
                    return;
                }
                if (callback != null) {
                    callback.onResponse(new JsonObject());
                }
            } else if ("destroySsoModel".equals(method)) {
                // Same clearing as cancelToken.
                info().setTokenJson(new JSONObject());
                if (callback != null) {
                    callback.onResponse(new JsonObject());
                }
            } else if (callback != null) {
                callback.onFailure(-1, "未找到方法：" + method, null);
            }
        }
    }
}
