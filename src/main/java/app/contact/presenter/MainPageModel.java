/*
 * Implements the main page's startup contract. It holds tab setup and login state, and sends
 * startup requests either to plugins through PluginRouter or to ApiClient observables. Each
 * request reports back through a ResponseCallback, which most paths null-check before use. Feature
 * flags from the common info provider decide whether user info and token refresh run at all; when
 * a flag is off, the callback gets a null response. Some results are also written to ConfigStore
 * under per-user keys built from the loginid, and later calls and PortalRepository read them back.
 */
package app.contact.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import app.result.ApiResult;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.base.executor.BackgroundExecutor;
import app.service.ServiceRegistry;
import app.api.ApiClient;
import com.quaralia.core.rxjava.bean.BaseData;
import app.mvp.contract.MainStartupView;
import app.navigation.UserSession;
import com.quaralia.plugin.router.PluginRouter;
import app.ui.lock.pattern.util.GesturePrefs;
import app.page.base.PageControl;
import io.reactivex.Observable;
import org.greenrobot.eventbus.EventBus;

import com.quaralia.app.R;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainPageModel implements MainStartupView {

    /**
     * Written only by addMainPage, together with defaultIndex, and read back through getMainPage
     * and getDefaultIndex.
     */
    public List<TabsBean> tabs;
    public int defaultIndex;
    public String loginChannel;

    public ICommonInfoProvider commonInfoProvider;
    public BackgroundExecutor executor;
    /**
     * True only when the launching intent carried "fromlogin" equal to 1.
     */
    public boolean fromLogin = false;

    /**
     * Consumed by isFirstSetNot; once it turns false it never turns true again in this instance.
     */
    public boolean firstSet = true;

    public MainPageModel(PageControl pageControl, Intent intent) {
        commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        // The extra is read only when present. A value of 1 sets fromLogin; any other value, such
        // as 0 or 2, leaves it false.
        if (intent != null && intent.hasExtra("fromlogin")) {
            fromLogin = 1 == intent.getIntExtra("fromlogin", 0);
        }
        // Without the "sso" feature loginChannel stays null, and checkToken then answers with
        // null without any request.
        if (commonInfoProvider.isFeatureEnabled("sso")) {
            loginChannel = "sso";
        }
    }

    @Override
    public boolean isFirstSetNot() {
        // Returns true on the first call only, because that call flips firstSet to false. Three
        // calls in a row give true, false, false.
        if (firstSet) {
            firstSet = !firstSet;
            return true;
        }
        return false;
    }

    @Override
    public boolean isFromLogin() {
        return fromLogin;
    }

    @Override
    public void requestUserInfo(Context context, final ResponseCallback<JsonObject> callback) {

        // Without the "contact" feature the callback gets a null response rather than a
        // failure, so callers must accept null as "no user info".
        if (commonInfoProvider.isFeatureEnabled("contact")) {
            // Asks the contact provider plugin for user info and passes the caller's callback
            // straight to the router, so the plugin's answer reaches the caller unchanged.
            Map<String, String> params = new HashMap<>();
            params.put("method", "getuserinfo");

            PluginRouter.getInstance()
                    .invoke(context, "contact.provider.serverOperation", params, callback);

        } else if (callback != null) {
            callback.onResponse(null);
        }


    }

    @Override
    public void loginIM(final Context context, Boolean isAS, final int code, final ResponseCallback<JsonObject> callback) {
        // The session's plugin name selects which plugin performs the login. An empty or null name
        // fails at once with code 0 and null message and data.
        String serviceName = UserSession.getInstance().getPluginName();
        if (TextUtils.isEmpty(serviceName)) {
            if (callback != null) {
                callback.onFailure(0, null, null);
            }
        } else {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            // The user's loginid is sent only when isAS is true; otherwise the request carries
            // just the method.
            if (isAS) {
                params.put("loginid", commonInfoProvider.getUserJson().optString("loginid"));
            }
            PluginRouter.getInstance()
                    .invoke(context, serviceName, "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject result) {
                            if (callback != null) {
                                callback.onResponse(result);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            if (callback != null) {
                                // The plugin's error code is replaced by the caller's code.
                                // Passing 5 makes every failure arrive as code 5, with the
                                // plugin's message and data kept.
                                callback.onFailure(code, errorMsg, errorData);
                            }
                        }
                    });
        }
    }

    @Override
    public void loginIM(final Context context, Boolean isAS, final ResponseCallback callback) {
        String serviceName = UserSession.getInstance().getPluginName();
        // With no plugin name this overload does nothing, so callback is never invoked in that
        // case.
        if (!TextUtils.isEmpty(serviceName)) {
            Map<String, String> params = new HashMap<>(2);
            params.put("method", "login");
            if (isAS) {
                params.put("loginid", commonInfoProvider.getUserJson().optString("loginid"));
            }
            PluginRouter.getInstance()
                    .invoke(context, serviceName, "provider", "serverOperation", params, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject result) {
                            if (callback != null) {
                                callback.onResponse(result);
                            }
                        }

                        // The retry re-reads the plugin name from the session and hands the outer
                        // callback directly to the router. A second failure therefore reaches the
                        // caller as is and is not retried again.
                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            // retry once, always sending the login id
                            Map<String, String> params = new HashMap<>(2);
                            params.put("method", "login");
                            params.put("loginid", commonInfoProvider.getUserJson().optString("loginid"));

                            PluginRouter.getInstance()
                                    .invoke(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", params, callback);
                        }
                    });
        }
    }

    @Override
    public void logoutIM(Context context) {
        // Only a null name is skipped here, so an empty name still sends the logout. The null
        // callback means the result is ignored.
        if (UserSession.getInstance().getPluginName() != null) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "logout");

            PluginRouter.getInstance()
                    .invoke(context, UserSession.getInstance().getPluginName(), "provider", "serverOperation", params, null);
        }

    }

    @Override
    public void appHotStart(ResponseCallback<JsonObject> callback) {
        // The executor is created on the first hot start and reused by every later one.
        if (executor == null) {
            executor = new BackgroundExecutor();
        }


        executor.submit(new HotStartTask(this, callback), null);
    }

    @Override
    public void checkEMP(Context context, ResponseCallback callback) {

        // Checks the user by displayname. The observer below reads the response body and maps its
        // code onto success or failure.
        ApiClient.checkEmp(commonInfoProvider.getUserJson().optString("displayname"))
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        if (result == null) {
                            onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), result);
                            return;
                        }
                        if (callback != null) {
                            // code and desc are read unconditionally. version falls back to "0"
                            // when it is absent or is not a primitive, such as an object.
                            int code = result.get("code").getAsInt();
                            String desc = result.get("desc").getAsString();
                            String version = (result.has("version") && result.get("version") instanceof JsonPrimitive) ? result.get("version").getAsString() : "0";

                            // The version is stored both on the provider and under
                            // "key_PlatformVersion" before the callback runs, whichever branch
                            // follows.
                            commonInfoProvider.setPlatformVersion(version);
                            ConfigStore.INSTANCE.putString("key_PlatformVersion", version);

                            // Codes 1001, 1002 and 1003 go to onFailure with the whole body as
                            // error data. Any other code, for example 0, goes to onResponse.
                            if (code == 1001 || code == 1002 || code == 1003) {
                                callback.onFailure(code, desc, result);
                            } else {
                                callback.onResponse(result);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, JsonObject errorData) {
                        // Errors reach the callback through onResponse carrying errorData, not
                        // through onFailure. The null-body case above arrives as onResponse(null),
                        // so callers must inspect the object.
                        if (callback != null) {
                            callback.onResponse(errorData);
                        }
                    }
                });
    }

    @Override
    public void checkToken(Context context, ResponseCallback callback) {
        if (TextUtils.isEmpty(loginChannel)) {
            if (callback != null) {
                callback.onResponse(null);
            }
        } else {
            // loginChannel names the plugin that serves the refreshToken call, and its answer goes
            // straight to the caller's callback.
            Map<String, String> params = new HashMap<>();
            params.put("method", "refreshToken");
            PluginRouter.getInstance()
                    .invoke(context, loginChannel, "provider", "serverOperation", params, callback);
        }
    }

    @Override
    public void checkLoginId(ResponseCallback<JsonObject> callback) {
        // Verifies the current loginid. A null body is turned into failure code -1, and all other
        // errors pass through unchanged.
        ApiClient.checkLoginId(commonInfoProvider.getUserJson().optString("loginid"))
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        if (result == null) {
                            onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), result);
                            return;
                        }
                        if (callback != null) {
                            callback.onResponse(result);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, JsonObject errorData) {
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMessage, errorData);
                        }
                    }
                });
    }

    @Override
    public void checkIsEnableGesturePassword(ResponseCallback<Void> callback) {
        // Copies the configured "business-rest-url" onto the provider before the request is built.
        commonInfoProvider.setRestUrl(ConfigStore.INSTANCE.getString("business-rest-url"));

        Observable<BaseData<JsonObject>> api = ApiClient.isEnableGesturePassword();
        // When no request can be built, the callback gets failure code 0 with an empty message and
        // an empty JsonObject.
        if (api != null) {
            api.compose(NetworkTransformers.applyWithRefresh(false))
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject result) {
                            if (result == null) {
                                // This path uses status_data_error rather than the data_error text
                                // used by the other requests.
                                onError(-1, ApplicationHolder.requireApplication().getString(R.string.status_data_error), result);
                                return;
                            }
                            // The boolean flag is stored as "1" or "0". On success the callback
                            // then receives null, matching its Void type.
                            GesturePrefs.setGestureEnabled(
                                    result.get("enablegesturepassword").getAsBoolean() ? "1" : "0"
                            );
                            if (callback != null) {
                                callback.onResponse(null);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage, JsonObject errorData) {
                            if (callback != null) {
                                callback.onFailure(errorCode, errorMessage, errorData);
                            }
                        }
                    });

        } else {
            if (callback != null) {
                callback.onFailure(0, "", new JsonObject());
            }
        }
    }

    @Override
    public List<TabsBean> getTabsBean() {
        // The tab list is stored per user: loginid "u1" reads key "tab_list_u1". Nothing stored
        // returns null rather than an empty list.
        String tab_name = "tab_list_" + commonInfoProvider.getUserJson().optString("loginid");
        String tab_value = ConfigStore.INSTANCE.getString(tab_name);

        if (TextUtils.isEmpty(tab_value)) return null;

        // Parses the stored string to a tree first, then maps that tree to a TabsBean list.
        List<TabsBean> tabsBeans = new Gson().fromJson(
                new JsonParser().parse(tab_value),
                new TypeToken<List<TabsBean>>() {
                }.getType());

        return tabsBeans;
    }

    @Override
    public void getAppQuickStart(ResponseCallback<List<QuickBean>> callback) {
        // Success never calls the callback. It only updates the cached quick list, and only
        // failures are reported.
        ApiClient.getAppQuickStart()
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        if (result == null) {
                            onError(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), result);
                            return;
                        }
                        // A response without "quicklist" changes nothing and posts no event.
                        if (result.has("quicklist")) {
                            JsonArray quicklist = result.get("quicklist").getAsJsonArray();

                            // The key is loginid plus "AppQuickStart", the same key
                            // PortalRepository.getAppQuickStart reads.
                            String current_name = ConfigStore.INSTANCE.getString(commonInfoProvider.getUserJson().optString("loginid") + "AppQuickStart");

                            // The cache is written and ApiResult(16642) is posted on the default
                            // EventBus only when the new list's text differs from the stored one.
                            // Fetching an identical list twice posts once at most.
                            if (!TextUtils.equals(current_name, quicklist.toString())) {
                                ConfigStore.INSTANCE.putString(commonInfoProvider.getUserJson().optString("loginid") + "AppQuickStart", quicklist.toString());
                                EventBus.getDefault().post(new ApiResult(16642));
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, JsonObject errorData) {
                        // Failures, including the null-body case, are passed on with their
                        // original code, message and data.
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMessage, errorData);
                        }
                    }
                });

    }

    @Override
    public void addMainPage(List<TabsBean> mainPages, int defaultIndex) {
        this.tabs = mainPages;
        this.defaultIndex = defaultIndex;
    }

    @Override
    public List<TabsBean> getMainPage() {
        return tabs;
    }

    @Override
    public int getDefaultIndex() {
        return defaultIndex;
    }

}
