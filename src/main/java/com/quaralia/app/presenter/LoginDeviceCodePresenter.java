/*
 * Registers the current device as reliable for an account and then completes the login on it.
 * addReliableDevice(String) encrypts the password from the launching intent's "pwd" extra through
 * the "sm.provider.operation" plugin and passes the result to the two-argument overload, which
 * calls the repository. On success, when VersionUtils.isMbframeVersionSoa() holds, it closes the
 * device check and device code screens and shows a toast. Otherwise it saves the response as a
 * token, reloads user info and, through requestTab, finishes with view.onLoginSuccess. Failures of
 * the repository call, the token save or the profile request go to view.onLoginFail.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import com.app.base.common.util.ToastUtil2;
import app.core.callback.ResponseCallback;
import app.mvp.contract.SearchPageView;
import app.mvp.contract.UserInfoActions;
import app.navigation.AccountHistoryStore;
import app.navigation.UserSession;
import app.navigation.VersionUtils;
import app.contact.presenter.LoginRepository;
import app.page.base.PageControl;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginDeviceCode;
import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class LoginDeviceCodePresenter implements ILoginDeviceCode.IPresenter {
    public final PageControl pageControl;
    public final SearchPageView view;
    /**
     * Account id the device is registered for; it is also the key used when saving account
     * history.
     */
    public final String       loginId;
    /**
     * Password from the hosting activity's "pwd" intent extra, read once in the constructor; the
     * repository receives only its encrypted form.
     */
    public final String       pwd;
    public final UserInfoActions model;
    /**
     * Resolved once at construction; requestTab reads the current login id from it.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    public LoginDeviceCodePresenter(PageControl pageControl, SearchPageView view, String id) {
        this.pageControl = pageControl;
        this.view = view;
        this.loginId = id;
        pwd = pageControl.getActivity().getIntent().getStringExtra("pwd");
        model = new LoginRepository();
    }

    @Override
    public void start() {

    }

    @Override
    public void addReliableDevice(final String uniqueDeviceID) {
        Map<String, String> encryptParams = new HashMap<>();
        encryptParams.put("method", "encryptSM2");
        encryptParams.put("plaintext", pwd);
        // The plugin's "result" field becomes the password argument of the overload below; the
        // device id passes through unchanged.
        PluginRouter.getInstance().invoke(pageControl.getContext(), "sm.provider.operation", encryptParams, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject encryptResponse) {
                String password = encryptResponse.get("result").getAsString();
                addReliableDevice(password, uniqueDeviceID);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {

            }
        });
    }

    /**
     * The pwd parameter hides the field of the same name, so the repository receives the encrypted
     * value from the plugin, not the raw extra.
     */
    public void addReliableDevice(String pwd, String uniqueDeviceID) {
        model.addReliableDevice(loginId, pwd, uniqueDeviceID, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject resultData) {
                // In this mode no token is saved. Every LoginDeviceCheckActivity and
                // LoginDeviceCodeActivity on the app's activity stack is finished, and a toast
                // shows the device-added message.
                if (VersionUtils.isMbframeVersionSoa()) {
                    for (Activity activity : EpointAppManager.getInstance().getActivityStack()) {
                        if (activity instanceof LoginDeviceCheckActivity || activity instanceof LoginDeviceCodeActivity) {
                            activity.finish();
                        }
                    }
                    ToastUtil2.show(ApplicationHolder.requireApplication().getString(R.string.device_add_success_go_login));
                    return;
                }
                // The addReliableDevice response is itself saved as the token, serialized to JSON
                // text under "smslogintoken".
                Map<String, String> params = new HashMap<>(2);
                params.put("method", "saveToken");
                params.put("smslogintoken", resultData.toString());
                final PluginRouter invoker = PluginRouter.getInstance();
                invoker.invoke(ApplicationHolder.requireApplication(), "sso.provider.localOperation", params, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject tokenData) {
                        // Cached user info is cleared and fetched again only after the token save
                        // succeeds.
                        if (pageControl != null) {
                            model.clearUserInfo();
                            requestUserInfo();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                        view.onLoginFail(errorMessage);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                view.onLoginFail(errorMessage);
            }
        });
    }

    public void requestUserInfo() {
        model.requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject userInfo) {
                if (userInfo != null) {
                    // Same order as the other login presenters: publish the profile JSON, store it
                    // in account history under loginId, refresh the session, then continue to
                    // requestTab.
                    String userInfoJson = userInfo.toString();
                    ServiceRegistry.requireService(ICommonInfoProvider.class).setUserInfo(userInfoJson);
                    AccountHistoryStore.saveAccount(loginId, userInfoJson);
                    UserSession.getInstance().refresh();
                    requestTab();
                } else {
                    if (view != null) {
                        // A null profile reports failure with a null message.
                        view.onLoginFail(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                if (view != null) {
                    view.onLoginFail(errorMessage);
                }
            }
        });
    }


    public void requestTab() {
        // Looks up the value cached under "tab_list_" plus the current login id, so for id "u1"
        // the key is "tab_list_u1". A null or empty value counts as not cached and triggers
        // loadAppConfig.
        String newLoginAccount = commonInfoProvider.getUserJson().optString("loginid");
        String oldLoginAccount = ConfigStore.INSTANCE.getString("tab_list_" + newLoginAccount);
        //该账号未缓存 tab 列表时先加载
        if (TextUtils.isEmpty(oldLoginAccount)) {
            model.loadAppConfig(new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject configData) {
                    // Both outcomes of loadAppConfig end in onLoginSuccess, so a failed config
                    // load does not stop the login.
                    if (view != null) {
                        view.onLoginSuccess();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                    if (view != null) {
                        view.onLoginSuccess();
                    }
                }
            });
        } else {
            if (view != null) {
                view.onLoginSuccess();
            }
        }
    }

    public UserInfoActions getModel() {
        return model;
    }

    public SearchPageView getView() {
        return view;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public String getLoginId() {
        return loginId;
    }

}
