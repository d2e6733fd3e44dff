/*
 * Drives the login screen. start prepares the page, and startLogin runs a chain of asynchronous
 * steps: token request, then requestUserInfo, then loadAccountInfo, then checkEMP, where each step
 * starts only from the previous step's success callback. Each failure callback clears isLogining
 * and reports to loginView, and the chain ends at checkEMP with either a success or a check
 * failure. onDestroy drops loginView and pageControl, so callbacks that arrive later test them for
 * null before use. showPrivacy and showLocalPrivacy are static helpers that show a privacy-consent
 * dialog and record agreement in ConfigStore.
 */
package com.quaralia.app.presenter;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.mvp.contract.AccountDataSource;
import app.mvp.contract.LoginResultView;
import app.contact.presenter.SessionManager;
import app.navigation.UserSession;
import app.navigation.PageNavigator;
import app.navigation.UpdateChecker;
import app.core.callback.ResponseCallback;
import app.base.ConfigStore;
import com.app.base.common.util.ToastUtil2;
import app.media.DensityUtil;
import app.service.ServiceRegistry;
import app.page.base.PageControl;
import app.peripheral.PeripheralManager;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILogin;
import com.quaralia.app.widget.dialog.EjsDialog;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.Map;

import org.json.JSONObject;

public class LoginPresenter implements ILogin.IPresenter {

    /**
     * Backed by a SessionManager created in the constructor; it is final, so onDestroy does not
     * clear it.
     */
    public final AccountDataSource loginModel;


    public PageControl pageControl;


    public LoginResultView loginView;

    /**
     * Set true when startLogin begins and set false by the failure branches and by the 1010 check
     * result; no branch on the onLoginSuccess path resets it.
     */
    public boolean isLogining = false;

    /**
     * Created by start only when the launching intent asks for an update check, otherwise null;
     * onDestroy releases it only when present.
     */
    public UpdateChecker updateApp;

    public LoginPresenter(PageControl pageControl, LoginResultView loginView) {
        this.pageControl = pageControl;
        this.loginView = loginView;
        loginModel = new SessionManager();
    }

    @Override
    public void initFaceLoginView(String phone) {

    }

    /**
     * 校验EMP
     */
    public void checkEMP() {
        ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        JSONObject jsonObject = commonInfoProvider.getUserJson();
        // Called from the loadAccountInfo success callback, after requestUserInfo has passed the
        // user JSON to setUserInfo; pageControl is dereferenced here without a test, so callers
        // check it first.
        loginModel.checkEMP(pageControl.getContext(), jsonObject.optString("loginid"), jsonObject.optString("userguid"), jsonObject.optString("displayname"), new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                isLogining = false;
                if (loginView != null) {
                    loginView.onLoginFail(message);
                }
            }

            @Override
            public void onResponse(Object response) {
                // The response is cast to a Gson JsonObject and must carry an integer "code"; any
                // value other than 1010 counts as a pass, so 0 and 200 both lead to
                // onLoginSuccess.
                JsonObject jsonObject = (JsonObject) response;
                int code = jsonObject.get("code").getAsInt();
                //1010 表示校验未通过
                if (code == 1010) {
                    isLogining = false;
                    if (loginView != null) {
                        loginView.onCheckFail();
                    }
                } else if (pageControl != null && loginView != null) {
                    loginView.onLoginSuccess();
                }
            }
        });
    }

    @Override
    public void start() {
        // The update check runs only when the launching intent carries needCheckUpdate=true; when
        // the extra is missing, the false default skips it.
        if (pageControl != null && pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
            updateApp = new UpdateChecker(pageControl);
            updateApp.setShowProgress(true);
            updateApp.setShowNoUpdateTip(false);
            updateApp.checkUpdate();
        }
        if (loginView != null) {
            // Pre-fills the login id field with the id the model remembers.
            loginView.showLastLoginId(loginModel.getLastLoginId());
        }
        // Runs on every start, independent of the update check.
        PeripheralManager.instance.checkPeripherals(null);
    }


    @Override
    public void onDestroy() {
        // The update checker is released before its reference is dropped; loginView and
        // pageControl are nulled so that pending login callbacks stop touching the page.
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (loginView != null) {
            loginView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public boolean isLogining() {
        return isLogining;
    }

    @Override
    public void startLogin(String username, String password, Map<String, String> features) {
        // Set before any request so that isLogining() reports true while the chain runs.
        isLogining = true;
        //先清除当前账号的基础库信息
        loginModel.cleanPersonDb();
        if (pageControl != null) {
            loginModel.requestToken(pageControl.getContext(), username, password, features, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                    isLogining = false;
                    if (loginView != null) {
                        loginView.onLoginFail(message);
                    }
                }

                @Override
                public void onResponse(JsonObject response) {
                    // On token success a toast is shown, loading is hidden and user info is
                    // requested; if the page was destroyed meanwhile, the chain stops here.
                    ToastUtil2.show("token请求成功");
                    if (pageControl != null) {
                        pageControl.hideLoading();
                        requestUserInfo();
                    }
                }
            });
        }
    }

    @Override
    public void clearLoginInfo() {
        loginModel.clearLoginInfo();
    }

    public AccountDataSource getLoginModel() {
        return loginModel;
    }

    public LoginResultView getLoginView() {
        return loginView;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public UpdateChecker getUpdateApp() {
        return updateApp;
    }

    /**
     * Second step of the chain; it needs a live pageControl because getContext() is called without
     * a test. It either ends through loginView or moves on to loadAccountInfo.
     */
    public void requestUserInfo() {
        loginModel.requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                isLogining = false;
                if (loginView != null) {
                    loginView.onLoginFail(message);
                }
            }

            @Override
            public void onResponse(JsonObject userJson) {
                // A null body is treated as a failure and reported with a null message.
                if (userJson != null) {
                    //有即时通讯权限时必须能取到 sequenceid，否则登录失败
                    ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
                    // The IM check applies only when not yet logged in and the pipe-separated
                    // feature string passes isFeatureEnabled. It also needs loginView to be
                    // non-null; with no view, login continues without a sequenceid.
                    if (!commonInfoProvider.isLogin() && ServiceRegistry.requireService(ICommonInfoProvider.class).isFeatureEnabled("rongy|ccim|fastmsg|qim") &&
                            (!userJson.has("sequenceid") || TextUtils.isEmpty(userJson.get("sequenceid").getAsString()))
                            && loginView != null) {
                        isLogining = false;
                        loginView.onLoginFail("缺少即时通讯id");
                        return;
                    }
                    // The user JSON is stored and the session refreshed before loadAccountInfo and
                    // checkEMP run, and checkEMP reads user fields back through getUserJson.
                    ServiceRegistry.requireService(ICommonInfoProvider.class).setUserInfo(userJson.toString());
                    //刷新用户信息
                    UserSession.getInstance().refresh();
                    //加载账号数据
                    loginModel.loadAccountInfo(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                            isLogining = false;
                            if (loginView != null) {
                                loginView.onLoginFail(message);
                            }
                        }

                        @Override
                        public void onResponse(JsonObject response) {
                            // checkEMP is the last step; it is skipped after onDestroy because it
                            // dereferences pageControl.
                            if (pageControl != null) {
                                checkEMP();
                            }
                        }
                    });
                } else {
                    isLogining = false;
                    if (loginView != null) {
                        loginView.onLoginFail(null);
                    }
                }
            }
        });
    }

    /**
     * Chooses between two consent flows by the configured service_privacy_url. With no URL, the
     * bundled local page is shown unless PrivacyisAgree already holds "1". With a URL, the remote
     * page is shown unless PrivacyisAgree equals that URL, so changing the URL asks again: a
     * stored "1" with the URL "X" differs, and the dialog shows. Agreeing stores the matching
     * marker, and refusing dismisses the dialog and exits.
     */
    public static void showPrivacy(PageControl pageControl) {
        String serverResponePrivacyUrl = ConfigStore.INSTANCE.getString("service_privacy_url");
        String isAgree = ConfigStore.INSTANCE.getString("PrivacyisAgree");
        String privacy_title = pageControl.getContext().getString(R.string.service_privacy_title);
        String privacy_agree = pageControl.getContext().getString(R.string.privacy_agree);
        String privacy_refuse = pageControl.getContext().getString(R.string.privacy_refuse);

        DialogInterface.OnClickListener onNegativeClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Refusal ends the whole process through System.exit(0), not only the activity.
                System.exit(0);
            }
        };

        if (TextUtils.isEmpty(serverResponePrivacyUrl)) {
            if (!TextUtils.equals(isAgree, "1")) {
                showLocalPrivacy(pageControl, privacy_title, privacy_agree, privacy_refuse, (dialog, which) -> {
                    ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");
                    dialog.dismiss();
                }, onNegativeClick);
            }
        } else {
            if (!TextUtils.equals(serverResponePrivacyUrl, isAgree)) {
                DialogInterface.OnClickListener onPositiveClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigStore.INSTANCE.putString("PrivacyisAgree", serverResponePrivacyUrl);
                        dialog.dismiss();
                    }
                };
                EjsDialog dialog = new EjsDialog();
                dialog = dialog.create(privacy_title, serverResponePrivacyUrl, privacy_agree, privacy_refuse, false);
                dialog.setPositiveListener(onPositiveClick);
                dialog.setNegativeListener(onNegativeClick);
                // The cast requires the page's activity to be an AppCompatActivity.
                dialog.show(((AppCompatActivity) pageControl.getActivity()).getSupportFragmentManager(), "myAlert");
            }
        }

    }

    /**
     * Builds a full-width WebView, 260 dp tall, for the bundled asset page and hands it to
     * DialogUtil as the dialog body, together with the given agree and refuse listeners.
     */
    public static void showLocalPrivacy(PageControl pageControl, String privacy_title, String privacy_agree, String privacy_refuse, DialogInterface.OnClickListener onPositiveClick, DialogInterface.OnClickListener onNegativeClick) {
        WebView webView = new WebView(pageControl.getContext());
        DisplayMetrics dm = new DisplayMetrics();
        pageControl.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int webViewHeight = DensityUtil.dp2px(pageControl.getContext(), 260.0f);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, webViewHeight));

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl("file:///android_asset/service_privacy.html");
        // Returning true keeps the WebView from loading link targets itself; each clicked URL goes
        // to PageNavigator instead.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                PageNavigator.getInstance().openPageUrl(pageControl.getContext(), url, false);
                return true;
            }
        });

        DialogUtil.showCustomDialog(pageControl.getContext(), privacy_title,
                false, webView, 0, privacy_agree, privacy_refuse, onPositiveClick, onNegativeClick);
    }
}
