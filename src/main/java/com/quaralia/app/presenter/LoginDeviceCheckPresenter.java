/*
 * Verifies a user on a device check screen either by face or by SMS code. addReliableByFace runs a
 * chain of asynchronous calls: it fetches a face feature, exchanges the account and feature for an
 * SSO token, and hands that token to the "sso.provider.localOperation" plugin to save. It then
 * clears cached user info and calls requestUserInfo, which publishes the profile, records it in
 * account history, refreshes the session and reports success to the view. A failure or null result
 * at any step ends the chain with view.onVerifyFail. getSmsCode is separate: it requests a code
 * and records the send time under a key built from the phone field, so setPhone should run first.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import app.mvp.contract.FeedbackView;
import app.navigation.AccountHistoryStore;
import app.navigation.UserSession;
import app.contact.presenter.LoginRepository;
import app.util.cache.JsonCacheUtil;
import app.util.cache.ViewTextUtil;
import app.page.base.PageControl;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;

import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class LoginDeviceCheckPresenter implements ILoginDeviceCheck.IPresenter {

    public final PageControl  pageControl;
    public final FeedbackView view;
    /**
     * Account id of the current face verification, set by addReliableByFace and read by
     * requestUserInfo when saving account history; it stays "" until a face check starts.
     */
    public String             loginId = "";
    /**
     * Phone number used only to build the SMS send-time cache key; it is set through setPhone,
     * never from getSmsCode's account argument.
     */
    public String             phone   = "";
    public final LoginRepository model;

    public LoginDeviceCheckPresenter(PageControl pageControl, FeedbackView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new LoginRepository();
    }

    @Override
    public void start() {

    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Each asynchronous step starts inside the previous step's success callback, so the steps run
     * strictly in order and nothing after a failed step runs.
     */
    @Override
    public void addReliableByFace(String account) {
        loginId = account;
        model.fetchFaceFeature(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject loginListProviderJson) {
                if (loginListProviderJson != null) {
                    String feature = "";
                    // A response without "faceFeature" still continues, with an empty feature
                    // string, instead of failing.
                    if (loginListProviderJson.has("faceFeature")) {
                        feature = loginListProviderJson.get("faceFeature").getAsString();
                    }
                    // The account, the feature and the fixed value "34" go to requestSsoToken
                    // unchanged.
                    model.requestSsoToken(pageControl.getContext(), account, feature,"34", new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject token) {
                            Map<String, String> params = new HashMap<>();
                            params.put("method", "saveToken");
                            // The whole token response is serialized to JSON text and saved under
                            // the key "smslogintoken".
                            params.put("smslogintoken", token.toString());
                            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "sso.provider.localOperation", params, new ResponseCallback<JsonObject>() {
                                @Override
                                public void onResponse(JsonObject saveTokenResponse) {
                                    if (pageControl != null) {
                                        // Runs only after the token save succeeds; the cached user
                                        // info is cleared here and then fetched again by
                                        // requestUserInfo.
                                        model.clearUserInfo();
                                        requestUserInfo();
                                    }
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                                    if (view != null) {
                                        view.onVerifyFail();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                            if (view != null) {
                                view.onVerifyFail();
                            }
                        }
                    });
                } else {
                    if (view != null) {
                        view.onVerifyFail();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                if (view != null) {
                    view.onVerifyFail();
                }
            }
        });
    }

    @Override
    public void getSmsCode(String account) {
        model.verifyAccount(account, "", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // The key comes from the phone field, not the account argument, so the timestamp
                // is stored under whatever number setPhone last stored.
                String lastTimekey = smsGetLastTimekey(phone);
                // Stores the current time in milliseconds as text under the key built by
                // smsGetLastTimekey.
                JsonCacheUtil.putStringWithFlag(lastTimekey, String.valueOf(System.currentTimeMillis()), false);
                // A null response, or one without "code", shows an empty string.
                String code = response != null && response.has("code") ? response.get("code").getAsString() : "";
                view.showInfo(code);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject errorData) {
                if (errorData != null && errorData.has("errorcode")) {
                    // Gson's toString keeps the quotes around a string value, so both the quoted
                    // form and the bare text "004" are accepted. Only for "004" does the view get
                    // onRetry before the message; any other error only shows the message.
                    String errorcode4 = errorData.get("errorcode").toString();
                    if (TextUtils.equals(errorcode4, "\"004\"") || TextUtils.equals(errorcode4, "004")) {
                        view.onRetry();
                        view.showError(errorMessage);
                        return;
                    }
                }
                if (view != null) {
                    view.showError(errorMessage);
                }
            }
        });
    }

    /**
     * Builds the cache key for the last SMS send time. An empty phone, or one without '*', goes
     * through ViewTextUtil.maskPhone first; a value that already contains '*' is used as is, so
     * "138****1111" gives "last_time_138****1111".
     */
    public String smsGetLastTimekey(String phone) {
        String lastTimeKey;
        if (TextUtils.isEmpty(phone) || !phone.contains("*")) {
            lastTimeKey = "last_time_" + ViewTextUtil.maskPhone(phone);
        } else {
            lastTimeKey = "last_time_" + phone;
        }
        return lastTimeKey;
    }

    /**
     * 获取用户认证信息
     */
    public void requestUserInfo() {
        model.requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                if (obj != null) {
                    String userInfo = obj.toString();
                    // For a non-null profile the order is: JSON text to the common info provider,
                    // then account history under loginId, then the session refresh, and only then
                    // onVerifySuccess.
                    ServiceRegistry.requireService(ICommonInfoProvider.class).setUserInfo(userInfo);
                    AccountHistoryStore.saveAccount(loginId, userInfo);
                    UserSession.getInstance().refresh();
                    if (view != null) {
                        view.onVerifySuccess();
                    }
                } else {
                    if (view != null) {
                        view.onVerifyFail();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                if (view != null) {
                    view.onVerifyFail();
                }
            }
        });
    }

    public LoginRepository getModel() {
        return model;
    }

    public FeedbackView getView() {
        return view;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public String getLoginId() {
        return loginId;
    }
}
