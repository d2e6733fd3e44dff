/*
 * Drives the password login page and its alternative face and SMS logins. start fills the account
 * header from getUserInfo(true) and checks peripherals; getNetUserInfo reads the account's binding
 * and reliable-device flags and stores the admin contact values in ConfigStore. startLogin and
 * faceLogin each obtain a token and then share one tail. First, getTabListAndRequestUserInfo loads
 * the app config when no tab list is cached for the login id. Then requestUserInfo publishes the
 * profile, saves it to account history, refreshes the session and calls onLoginSuccess. isLogining
 * is set when a login starts and cleared on failures and early exits. onDestroy drops pageControl,
 * and several callbacks check it before going on.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import app.base.ConfigStore;
import app.core.callback.ResponseCallback;
import app.mvp.contract.LoginPageView;
import app.peripheral.PeripheralManager;
import app.navigation.AccountHistoryStore;
import app.navigation.UpdateChecker;
import app.navigation.UserSession;
import app.contact.presenter.LoginRepository;
import app.util.cache.JsonCacheUtil;
import app.util.cache.ViewTextUtil;
import app.page.base.PageControl;
import app.service.ServiceRegistry;

import com.quaralia.app.impl.ILoginPassword;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.Map;

public class LoginPasswordPresenter implements ILoginPassword.IPresenter {

    public final LoginPageView loginPasswordView;
    /**
     * Not final, because onDestroy sets it to null; later steps that need its context test for
     * null and stop.
     */
    public PageControl        pageControl;
    /**
     * Account id passed to the constructor; it is used for the repository, the SMS request and
     * account history.
     */
    public String                loginId     = "";
    public String                displayName = "";
    public String                photoUrl    = "";
    /**
     * Filled from "cellphone" in the local user info or by setPhone, and used only to build the
     * SMS cache key.
     */
    public String                phone       = "";
    public final ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    /**
     * Set at the start of faceLogin and startLogin. Only failure and early-exit paths set it back
     * to false, so it stays true after onLoginSuccess.
     */
    public boolean               isLogining;

    public final LoginRepository loginPasswordModel;
    public UpdateChecker         updateApp;

    public LoginPasswordPresenter(PageControl pageControl, LoginPageView view, String id) {
        isLogining = false;
        this.pageControl = pageControl;
        this.loginPasswordView = view;
        loginId = id;
        loginPasswordModel = new LoginRepository(loginId);
    }

    @Override
    public void start() {
        getLocalUserInfo();
        PeripheralManager.instance.checkPeripherals(null);
    }



    @Override
    public void onDestroy() {
        // Releases the checker and nulls it, so a second onDestroy skips the release.
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }

        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void getLocalUserInfo() {
        // Each missing field defaults to "". A null result or a failure fills the header with two
        // empty strings, so fillAccount always receives text.
        loginPasswordModel.getUserInfo(true, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                if (obj != null) {
                    displayName = obj.has("displayname") ? obj.get("displayname").getAsString() : "";
                    photoUrl = obj.has("photourl") ? obj.get("photourl").getAsString() : "";
                    phone = obj.has("cellphone") ? obj.get("cellphone").getAsString() : "";
                    loginPasswordView.fillAccount(photoUrl, displayName);
                } else {
                    loginPasswordView.fillAccount("", "");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                loginPasswordView.fillAccount("", "");
            }
        });
    }

    @Override
    public void getNetUserInfo() {
        loginPasswordModel.getUserInfo(false, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                // A flag is true only when the field exists and equals 1. For {"facebinding":0},
                // or with no "facebinding" key, isBindingFaceDevice is false.
                boolean isBindingFaceDevice = obj.has("facebinding") && obj.get("facebinding").getAsInt() == 1;
                boolean isBindingPhone = obj.has("cellphonebinding") && obj.get("cellphonebinding").getAsInt() == 1;
                boolean isReliableDevice = obj.has("isreliabledevice") && obj.get("isreliabledevice").getAsInt() == 1;

                String admin = obj.has("admin") ? obj.get("admin").getAsString() : "";
                String cellphone = obj.has("cellphone") ? obj.get("cellphone").getAsString() : "";
                String adminPhone = obj.has("adminphone") ? obj.get("adminphone").getAsString() : "";
                // Both values are stored even when empty, overwriting any earlier ones.
                ConfigStore.INSTANCE.putString("admin", admin);
                ConfigStore.INSTANCE.putString("adminphone", adminPhone);
                loginPasswordView.updateLoginState(isBindingFaceDevice, isBindingPhone, cellphone, isReliableDevice);
                loginPasswordView.hideLoginPage();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                // Success and failure both end with hideLoginPage.
                loginPasswordView.hideLoginPage();
            }
        });
    }

    /**
     * 手机验证码登录
     */
    @Override
    public void getSmsCode() {
        // Requests a code for the constructor's loginId. On success the send time is stored under
        // smsGetLastTimekey(phone), and the returned "code" (or "") goes to showLoginTip.
        loginPasswordModel.verifyAccount(loginId, "", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                String lastTimekey = smsGetLastTimekey(phone);
                JsonCacheUtil.putStringWithFlag(lastTimekey, String.valueOf(System.currentTimeMillis()), false);
                String code = response != null && response.has("code") ? response.get("code").getAsString() : "";
                loginPasswordView.showLoginTip(code);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject errorData) {
                if (errorData != null && errorData.has("errorcode")) {
                    // Gson's toString keeps the quotes around a string value, so both forms of
                    // "004" are compared. That code shows the login page before the message; other
                    // errors only show the message.
                    String errorcode4 = errorData.get("errorcode").toString();
                    if (TextUtils.equals(errorcode4, "\"004\"") || TextUtils.equals(errorcode4, "004")) {
                        loginPasswordView.showLoginPage();
                        loginPasswordView.showLoginMessage(errorMessage);
                        return;
                    }
                }
                if (loginPasswordView != null) {
                    loginPasswordView.showLoginMessage(errorMessage);
                }
            }
        });
    }

    /**
     * Same key rule as the device check screen: an empty phone gives "last_time_" plus
     * maskPhone(""), and a value containing '*' is appended unchanged.
     */
    public String smsGetLastTimekey(String phone) {
        String lastTimekey;
        if (TextUtils.isEmpty(phone) || !phone.contains("*")) {
            lastTimekey = "last_time_" + ViewTextUtil.maskPhone(phone);
        } else {
            lastTimekey = "last_time_" + phone;
        }
        return lastTimekey;
    }

    /**
     * 人脸登录
     */
    @Override
    public void faceLogin() {
        // The flag is set before the feature fetch, and every failure branch below clears it
        // again.
        isLogining = true;
        loginPasswordModel.fetchFaceFeature(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject loginListProviderJson) {
                if (loginListProviderJson != null) {
                    String feature = "";
                    if (loginListProviderJson.has("faceFeature")) {
                        feature = loginListProviderJson.get("faceFeature").getAsString();
                    }
                    // If the page was destroyed while the feature was fetched, the attempt stops
                    // here and clears the flag without calling the view.
                    if (pageControl == null) {
                        isLogining = false;
                        return;
                    }
                    loginPasswordModel.loginWithLoadType34(pageControl.getContext(), feature, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject loginResponse) {
                            // A non-null login response moves on to the shared tail; a null one
                            // fails with a null message.
                            if (loginResponse != null) {
                                getTabListAndRequestUserInfo();
                            } else {
                                isLogining = false;
                                if (loginPasswordView != null) {
                                    loginPasswordView.onLoginFail(null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                            isLogining = false;
                            if (loginPasswordView != null) {
                                loginPasswordView.onLoginFail(errorMessage);
                            }
                        }
                    });
                } else {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        loginPasswordView.onLoginFail(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                isLogining = false;
                if (loginPasswordView != null) {
                    loginPasswordView.onLoginFail(null);
                }
            }
        });
    }

    /**
     * 开始登录
     */
    @Override
    public void startLogin(String loginType, Map<String, String> params) {
        isLogining = true;
        if (pageControl != null) {
            loginPasswordModel.requestTokenWithParams(pageControl.getContext(), loginType, params,
                    new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject tokenData) {
                    // The token payload is not read here; success continues to the shared tail
                    // only while the page still exists.
                    if (pageControl != null) {
                        getTabListAndRequestUserInfo();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        // Error code 1001 calls showTerms instead of onLoginFail; the flag is
                        // cleared in both cases.
                        if (errorCode == 1001) {
                            loginPasswordView.showTerms();
                        } else {
                            loginPasswordView.onLoginFail(errorMessage);
                        }
                    }
                }
            });
        }
    }

    public void getTabListAndRequestUserInfo() {
        // Reads the value cached at "tab_list_" plus the current login id. When it is null or
        // empty, loadAppConfig runs first, and a failed load ends the login. Otherwise cached user
        // info is cleared and the profile is requested directly; only this branch calls
        // clearUserInfo.
        String newLoginAccount = commonInfoProvider.getUserJson().optString("loginid");
        String oldLoginAccount = ConfigStore.INSTANCE.getString("tab_list_" + newLoginAccount);
        //该账号未缓存 tab 列表时先加载
        if (TextUtils.isEmpty(oldLoginAccount)) {
            loginPasswordModel.loadAppConfig(new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject configData) {
                    requestUserInfo();
                }

                @Override
                public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        loginPasswordView.onLoginFail(errorMessage);
                    }
                }
            });
        } else {
            loginPasswordModel.clearUserInfo();
            requestUserInfo();
        }
    }

    /**
     * 获取用户认证信息
     */
    public void requestUserInfo() {
        // Checks for a destroyed page before its context is used, and clears the flag when it
        // stops.
        if (pageControl == null) {
            isLogining = false;
            return;
        }
        loginPasswordModel.requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject obj) {
                if (obj != null) {
                    String userInfo = obj.toString();
                    // The order is: profile JSON to the common info provider, account history
                    // under loginId, session refresh, then onLoginSuccess. The flag is not cleared
                    // on this path.
                    ServiceRegistry.requireService(ICommonInfoProvider.class).setUserInfo(userInfo);
                    AccountHistoryStore.saveAccount(loginId, userInfo);
                    UserSession.getInstance().refresh();
                    if (loginPasswordView != null) {
                        loginPasswordView.onLoginSuccess();
                    }
                } else {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        loginPasswordView.onLoginFail(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject fullResponse) {
                isLogining = false;
                if (loginPasswordView != null) {
                    loginPasswordView.onLoginFail(errorMessage);
                }
            }
        });
    }

    public String getLoginId() {
        return loginId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhone() {
        return phone;
    }

    public UpdateChecker getUpdateApp() {
        return updateApp;
    }

    @Override
    public void setPhone(String phone) {
        // Null or empty values are ignored, which keeps the phone already read from local user
        // info.
        if (!TextUtils.isEmpty(phone)) {
            this.phone = phone;
        }
    }

    @Override
    public boolean isLogining() {
        return isLogining;
    }

    public LoginRepository getLoginPasswordModel() {
        return loginPasswordModel;
    }

    public LoginPageView getLoginPasswordView() {
        return loginPasswordView;
    }

    public PageControl getPageControl() {
        return pageControl;
    }
}
