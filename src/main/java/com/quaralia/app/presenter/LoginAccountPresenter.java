/*
 * Runs the login page. startLogin() requests a token, then fetches user info (and an access token
 * when no tab list is cached for that login id), saves the user and shows settings. Error 1001
 * instead opens a binding dialog from the user's profile. The isLogining flag drops new login
 * attempts while one is running. showPrivacy() compares the stored consent with the current
 * privacy URL and may show a modal agreement dialog. start() optionally checks for updates and
 * checks peripherals, and onDestroy() nulls references so later callbacks skip the UI.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.core.callback.ResponseCallback;
import app.contact.presenter.AccountProvider;
import app.contact.presenter.LoginRepository;
import app.mvp.contract.PageScreenView;
import app.mvp.contract.TokenRepository;
import app.navigation.AccountHistoryStore;
import app.navigation.UpdateChecker;
import app.navigation.UserSession;
import app.page.base.PageControl;
import app.peripheral.PeripheralManager;
import app.service.ServiceRegistry;
import privacy.dialog.PrivacyAgreementDialog;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.Map;

public class LoginAccountPresenter implements ILoginAccount.IPresenter {
    public PageScreenView view;
    public PageControl pageControl;
    // 数据层
    public TokenRepository model;
    /**
     * Created only in start() when the intent asks for it, and released in onDestroy().
     */
    public UpdateChecker updateApp;

    /**
     * Resolved once from ServiceRegistry when the presenter is built.
     */
    public final ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    // 判断是否正在登录

    public boolean isLogining = false;

    public LoginAccountPresenter(PageControl pageControl, PageScreenView view) {
        this.pageControl = pageControl;
        this.view = view;
        this.model = new AccountProvider();
    }

    public TokenRepository getModel() {
        return model;
    }

    public PageScreenView getView() {
        return view;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    /**
     * 判断当前用户是否为第一次登录
     */
    @Override
    public Boolean isFirstLogin() {
        // The key is the current user's loginid plus "_isUnBox", e.g. "u1_isUnBox". Any stored
        // value other than "YES", empty included, counts as a first login.
        String isUnBox = ConfigStore.INSTANCE.getString(ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid") + "_isUnBox");
        return !TextUtils.equals(isUnBox, "YES");
    }


    public boolean isLogining() {
        return isLogining;
    }

    /**
     * 开始登录
     */
    @Override
    public void startLogin(final String loginId, String password, final Map<String, String> advancedParams) {
        // A call made while a login is in flight is dropped.
        if (isLogining) {
            return;
        }

        isLogining = true;

        PageControl pageControl = this.pageControl;
        if (pageControl == null) {
            return;
        }

        Application application = ApplicationHolder.requireApplication();

        // Success does not clear isLogining; the user-info steps that follow clear it.
        model.requestToken(application, loginId, password, advancedParams, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                getTabListAndRequestUserInfo(loginId);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                isLogining = false;
                if (view != null) {
                    // Code 1001 shows the binding dialog through checkLoginId instead of the error
                    // title.
                    if (errorCode == 1001) {
                        checkLoginId(loginId);
                    } else {
                        view.showTitle(errorMsg);
                    }
                }
            }
        });
    }


    /**
     * 获取tablist如果没有就会去请求
     */
    public void getTabListAndRequestUserInfo(String loginId) {
        if (model == null) {
            isLogining = false;
            return;
        }
        // 检查本地是否需要请求AccessToken
        String tabListString = ConfigStore.INSTANCE.getString("tab_list_" + loginId);
        // With no cached "tab_list_<loginId>", user info is fetched and settings wait for the
        // access token. With a cached list, the access token loads with no callback and settings
        // show once user info arrives.
        if (TextUtils.isEmpty(tabListString)) {
            requestUserInfoAndTabList();
        } else {
            model.loadAccessToken(null);
            requestUserInfo();
        }
    }

    /**
     * 检查loginid是否绑定手机、人脸
     */
    public void checkLoginId(final String loginId) {
        LoginRepository loginRepository = new LoginRepository(loginId);
        loginRepository.fetchUserProfile(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A flag counts as bound only when present and equal to 1; missing text fields
                // become "".
                boolean facebinding = response.has("facebinding") && response.get("facebinding").getAsInt() == 1;
                boolean cellphonebinding = response.has("cellphonebinding") && response.get("cellphonebinding").getAsInt() == 1;
                String handphone = response.has("cellphone") ? response.get("cellphone").getAsString() : "";
                String admin = response.has("admin") ? response.get("admin").getAsString() : "";
                String adminphone = response.has("adminphone") ? response.get("adminphone").getAsString() : "";

                // admin and adminphone are always written, even as "", which replaces values from
                // an earlier account.
                ConfigStore.INSTANCE.putString("admin", admin);
                ConfigStore.INSTANCE.putString("adminphone", adminphone);

                if (view != null) {
                    view.showDialog(loginId, cellphonebinding, facebinding, handphone);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (view != null) {
                    // A failed profile fetch still shows the dialog, with no bindings and no phone
                    // number.
                    view.showDialog(loginId, false, false, "");
                }
            }
        });
    }

    /**
     * 请求用户信息、请求tab列表
     */
    public void requestUserInfoAndTabList() {
        model.requestUserInfo(ApplicationHolder.requireApplication(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // isLogining clears as soon as user info arrives, before the access token comes
                // back. A null response shows the title with a null message.
                isLogining = false;
                if (response != null) {
                    // 登录成功处理
                    saveUserInfoDeal(response);
                    model.loadAccessToken(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            if (view != null) {
                                view.showSetting();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            isLogining = false;
                            if (view != null) {
                                view.showTitle(errorMsg);
                            }
                        }
                    });
                } else {
                    if (view != null) {
                        view.showTitle(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                isLogining = false;
                if (view != null) {
                    view.showTitle(errorMsg);
                }
            }
        });
    }

    /**
     * 保存用户信息
     *
     * @param userJson 用户信息
     */

    public void saveUserInfoDeal(final JsonObject userJson) {
        // Expects a "loginid" field. The whole JSON text is what gets passed to setUserInfo.
        String userJsonString = userJson.toString();
        commonInfoProvider.setUserInfo(userJsonString);
        // The history entry is keyed by the loginid field and holds the full JSON text.
        AccountHistoryStore.saveAccount(userJson.get("loginid").getAsString(), userJsonString);
        UserSession.getInstance().refresh();
    }


    /**
     * 请求用户信息
     */
    public void requestUserInfo() {
        // Same as requestUserInfoAndTabList but without the access-token step, so settings show
        // right after saving.
        model.requestUserInfo(ApplicationHolder.requireApplication(), new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        isLogining = false;
                        // 获取到用户信息.数据赋值-显示Tab菜单
                        if (response != null) {
                            // 登录成功处理
                            saveUserInfoDeal(response);
                            if (view != null) {
                                view.showSetting();
                            }
                        } else {
                            if (view != null) {
                                view.showTitle(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        isLogining = false;
                        // 请求用户信息失败
                        if (view != null) {
                            view.showTitle(errorMsg);
                        }
                    }
                }
        );
    }

    /**
     * 展示隐私协议弹窗
     *
     * @param content 弹窗内容
     */
    public void showLocalPrivacy(String content, String url, final boolean isDefault, final String isAgree) {
        // The dialog cannot be cancelled. Accepting stores "1" for the default agreement, or
        // isAgree otherwise (callers pass the privacy URL), then shows the empty screen. Declining
        // shows home. The dialog appears only when the activity is a FragmentActivity, and
        // exceptions while showing it are only printed.
        PrivacyAgreementDialog serviceAgreementDialog = new PrivacyAgreementDialog(url, content);
        serviceAgreementDialog.setCancelable(false);
        serviceAgreementDialog.setListener(new PrivacyAgreementDialog.ResultListener() {
            @Override
            public void onResult(boolean isOk) {
                if (isOk) {
                    if (isDefault) {
                        ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");
                    } else {
                        ConfigStore.INSTANCE.putString("PrivacyisAgree", isAgree);
                    }
                    if (view != null) {
                        view.showEmptyScreen();
                    }
                } else {
                    if (view != null) {
                        view.showHome();
                    }
                }
            }
        });
        try {
            if (pageControl != null) {
                Activity activity = pageControl.getActivity();
                if (activity instanceof FragmentActivity) {
                    serviceAgreementDialog.showDialog(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPrivacy() {
        // Consent is "1" for the bundled agreement, or the URL string that was accepted for an
        // online one. So after URL A was accepted, a configured URL B no longer matches and the
        // dialog appears again.
        String privacyUrl = ConfigStore.INSTANCE.getString("service_privacy_url");
        String isAgree = ConfigStore.INSTANCE.getString("PrivacyisAgree");
        String content =
                pageControl.getContext().getString(R.string.open_privacy_agreement_hint);
        if (TextUtils.isEmpty(privacyUrl)) {
            //本地版的用户协议
            if (!TextUtils.equals(isAgree, "1")) {
                //用户未同意
                if (view != null) {
                    view.showHome();
                }
                // With isDefault true the isAgree argument is not used, so accepting stores "1".
                showLocalPrivacy(content, "file:///android_asset/service_privacy.html", true, privacyUrl);
            } else {
                //显示登录界面
                if (view != null) {
                    view.showEmptyScreen();
                }
            }
        } else {
            //网络版的用户协议
            if (!TextUtils.equals(privacyUrl, isAgree)) {
                //用户未同意
                if (view != null) {
                    view.showHome();
                }
                showLocalPrivacy(content, privacyUrl, false, privacyUrl);
            } else {
                //显示登录界面
                if (view != null) {
                    view.showEmptyScreen();
                }
            }
        }

    }

    /**
     * 登录页逻辑开始
     */
    @Override
    public void start() {
        // The update check runs only when the launching intent carries needCheckUpdate=true; it
        // shows progress and hides the no-update tip.
        if (pageControl != null) {
            if (pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
                updateApp = new UpdateChecker(pageControl);
                updateApp.setShowProgress(true);
                updateApp.setShowNoUpdateTip(false);
                updateApp.checkUpdate();
            }
        }
        // 统一检测外设
        PeripheralManager.instance.checkPeripherals(null);

    }

    /**
     * 解除引用
     */
    @Override
    public void onDestroy() {
        // Nulling view and model makes later callbacks skip their UI calls, and
        // getTabListAndRequestUserInfo stops when model is null.
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
        if (model != null) {
            model = null;
        }
    }

}
