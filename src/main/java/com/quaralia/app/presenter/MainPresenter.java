/*
 * Drives the main screen's startup and session upkeep by sending work to a MainStartupView model
 * and reporting back through a DrawerHostView, dialogs and EventBus ApiResult posts. start() picks
 * between the after-login path (password check and bind-hint dialog) and the cold path (privacy,
 * update check, user info). checkUser(), checkToken() and getUserInfo() form a chain that ends in
 * delay(), which posts the status results and reopens the isFree guard. IM login retries and the
 * delayed posts are held in compositeDisposable. onDestroy() nulls pageControl and mainView, so
 * later callbacks that test pageControl do nothing.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import app.mvp.contract.MainStartupView;
import app.mvp.contract.DrawerHostView;
import app.contact.presenter.MainPageModel;
import app.task.MainPresenterTask;
import app.navigation.UserSession;
import app.navigation.AccountHistoryStore;
import app.navigation.UpdateChecker;
import app.navigation.VersionUtils;
import privacy.dialog.PrivacyAgreementDialog;
import app.overlay.dialog.AccountBindHintFragment;
import app.peripheral.PeripheralManager;
import app.core.callback.ResponseCallback;
import app.result.ApiResult;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import com.app.base.common.util.NumberUtil;
import app.media.DensityUtil;
import app.logging.Logger;
import app.service.ServiceRegistry;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;
import floatwindow.applet.AppCore;
import com.quaralia.plugin.router.PluginRouter;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;

import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.view.OtherBindWayItemView;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class MainPresenter implements IMain.IPresenter {

    /**
     * Cleared in onDestroy(); showPageFragment() and the forced-password branch test it for null
     * before use.
     */
    public DrawerHostView mainView;
    public UpdateChecker updateApp;
    public MainStartupView mainModel;
    /**
     * Holds the delayed EventBus posts and IM login retries so onDestroy() can cancel them; it is
     * null after onDestroy().
     */
    public io.reactivex.disposables.CompositeDisposable compositeDisposable;
    public AppCompatActivity activity;
    /**
     * isFree works as a re-entry guard for checkUser(): it goes false when a check starts and true
     * again on failure or when delay() runs. isFirst lets delay() post the default tab's colours
     * only once.
     */
    public boolean isFree = true, isFirst = true;
    /**
     * Set by onReceiveMsg() when the IM permission changes, passed to the next IM login by
     * getUserInfoFinish(), then reset to false.
     */
    public Boolean isAuthChange = false;
    /**
     * loginIm(Boolean) runs only while this is false; it is set true before a login starts and
     * back to false when that login succeeds or runs out of retries.
     */
    public boolean isLoginIm = true;

    public final ICommonInfoProvider mCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    /**
     * Created once in showTipDialog() and reused; checkDevice() dismisses it, so checkDevice()
     * expects a tip dialog to exist.
     */
    public AccountBindHintFragment firstLoginTipDialog;

    public MainPresenter(AppCompatActivity activity, PageControl page, DrawerHostView Icview) {
        this.activity = activity;
        this.pageControl = page;
        this.mainView = Icview;
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // The model reads the launching intent, and isFromLogin() later depends on it, so it must
        // be built before start() runs.
        mainModel = new MainPageModel(page, page.getActivity().getIntent());
    }

    public PageControl pageControl;

    @Override
    public void start() {
        // Marks the session as logged in first, because onLogout() and onReceiveMsg() act only
        // while isLogin() is true.
        mCommonInfoProvider.setLogin(true);
        // After a fresh login the session is already current, so only the password rule and the
        // bind hint are checked; otherwise the app was resumed and needs privacy consent, an
        // update check and fresh user info.
        if (mainModel.isFromLogin()) {
            checkModifyInitPwd();
            showTipDialog();
        } else {
            showPrivacy();
            checkUpdateApp();
            getUserInfo();
        }
        if (VersionUtils.isGestureCheckEnabled()) {
            mainModel.checkIsEnableGesturePassword(null);
        }

        getAppQuickStart();
        PeripheralManager.instance.checkPeripherals(null);
        showPageFragment();
    }

    @Override
    public void appHotStart() {
        // Success needs no action; only failure codes lead to a blocking dialog.
        mainModel.appHotStart(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {

            }

            @Override
            public void onFailure(int code, String errMsg, JsonObject data) {
                // Code 1010 stops the process with System.exit(0) once confirmed. Codes 1000 and
                // 1003 clear the login flag and close the app through the app manager. Any other
                // code is ignored.
                if (code == 1010) {
                    DialogUtil.showConfirmDialog(pageControl.getContext(), ApplicationHolder.requireApplication().getString(R.string.main_equipment_data_del), "", false, (dialog, which) -> System.exit(0));
                }
                if (code == 1000) {
                    DialogUtil.showConfirmDialog(pageControl.getContext(), ApplicationHolder.requireApplication().getString(R.string.main_equipment_lock), "", false, (dialog, which) -> {
                        ServiceRegistry.requireService(ICommonInfoProvider.class).setLogin(false);
                        EpointAppManager.getInstance().exitApp();
                    });
                }
                if (code == 1003) {
                    DialogUtil.showConfirmDialog(pageControl.getContext(), ApplicationHolder.requireApplication().getString(R.string.main_equipment_people_prohibit), "", false, (dialog, which) -> {
                        ServiceRegistry.requireService(ICommonInfoProvider.class).setLogin(false);
                        EpointAppManager.getInstance().exitApp();
                    });
                }
            }
        });
    }

    @Override
    public void showPageFragment() {
        if (mainView != null) {
            // Opens the model's tab list at the model's default index; nothing happens once the
            // view has been cleared.
            mainView.showPageFragment(mainModel.getMainPage(), mainModel.getDefaultIndex());
        }
    }

    @Override
    public void getAppQuickStart() {
        mainModel.getAppQuickStart(null);
    }

    @Override
    public void checkModifyInitPwd() {
        String forceModifyPwd = mCommonInfoProvider.getUserJson().optString("forcemodifypwd");
        String pwdModifyMode = mCommonInfoProvider.getUserJson().optString("pwdmodifymode");
        // Missing or non-numeric values parse to 0, which skips the mode branch.
        int mode = NumberUtil.parseInt(pwdModifyMode, 0);
        // Modes 1–4 each prompt for a change. Modes 1 and 2 use the initial-password text; modes 1
        // and 3 pass true as the second argument. For example, mode 3 shows the regular text with
        // true, and mode 4 shows the regular text with false.
        if (mode >= 1 && mode <= 4) {
            boolean isTip = false;
            if (mode == 1 || mode == 2) {
                isTip = true;
            }
            mainView.goModifyPwd(ApplicationHolder.requireApplication().getString(isTip ? R.string.user_modify_init_pwd : R.string.user_modify_regular_pwd), mode == 1 || mode == 3);
        } else if (("1".equals(forceModifyPwd) || "true".equalsIgnoreCase(forceModifyPwd)) && this.mainModel.isFromLogin()) {
            if (mainView != null) {
                mainView.goModifyPwd(ApplicationHolder.requireApplication().getString(R.string.user_modify_init_pwd), false);
            }
        }
    }

    @Override
    public void checkUpdateApp() {
        // A new checker is built on every call; the last one is released in onDestroy().
        updateApp = new UpdateChecker(pageControl);
        updateApp.setSkipCancelCheck(false);
        updateApp.setShowNoUpdateTip(false);
        updateApp.checkUpdate();
    }

    @Override
    public void checkUser() {
        // Returns at once while a previous check is still running, so overlapping calls start at
        // most one chain.
        if (isFree && pageControl != null) {
            isFree = false;
            // Right after a first login the server checks are skipped; delay() with 1 posts
            // ApiResult 4102 after 500 ms and reopens isFree.
            if (this.mainModel.isFromLogin() && this.mainModel.isFirstSetNot()) {
                delay(Observable.just(1), 500L);
            } else {
                // Otherwise the chain runs checkEMP, then checkToken(), then getUserInfo(), then
                // delay() with 0. Any failure reopens isFree.
                mainModel.checkEMP(null, new ResponseCallback() {
                    @Override
                    public void onResponse(Object o) {
                        if (pageControl != null) {
                            checkToken();
                        }
                    }

                    @Override
                    public void onFailure(int code, String errMsg, JsonObject data) {
                        isFree = true;
                        onLogout(errMsg);
                    }
                });
            }
        }
    }

    /**
     * On success it loads user info. A 401 ends the session; any other failure still posts the
     * delayed 4098 result, so listeners get a status either way.
     */
    public void checkToken() {
        mainModel.checkToken(ApplicationHolder.requireApplication(), new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                getUserInfo();
            }

            @Override
            public void onFailure(int code, String errMsg, JsonObject data) {
                isFree = true;
                if (code == 401 && pageControl != null) {
                    onLogout(errMsg);
                } else {
                    delay(Observable.just(0), 500L);
                }
            }
        });
    }

    /**
     * Clearing the login flag before the dialog appears means repeated failures show the expiry
     * dialog only once. An empty message falls back to the login-expired text.
     */
    public void onLogout(String errMsg) {
        if (mCommonInfoProvider.isLogin() && pageControl != null) {
            mCommonInfoProvider.setLogin(false);
            DialogUtil.showConfirmDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), TextUtils.isEmpty(errMsg) ? pageControl.getContext().getString(R.string.login_expire) : errMsg, false, (dialog, which) -> EpointAppManager.getInstance().exitApp());
        }
    }

    /**
     * The source value picks the event: 0 posts ApiResult 4098 and 1 posts 4102, each after the
     * given delay. Other values post nothing and leave isFree alone.
     */
    public void delay(Observable<Integer> oServer, long time) {
        Disposable disposable = oServer
                .delay(time, TimeUnit.MILLISECONDS)
                .map(integer -> {
                    if (0 == integer || 1 == integer) {
                        ApiResult result;
                        if (0 == integer) {
                            result = new ApiResult(4098);
                        } else {
                            result = new ApiResult(4102);
                        }
                        EventBus.getDefault().post(result);
                        // Reopens checkUser() for the next call, whichever path led here.
                        isFree = true;
                        // Only on the first pass, and only when the model has tabs, it posts 4097
                        // with the default tab's bartxtcolor and android values.
                        if (isFirst) {
                            isFirst = false;
                            List<TabsBean> tabsBean = mainModel.getMainPage();
                            if (tabsBean != null) {
                                TabsBean tabsBean1 = tabsBean.get(mainModel.getDefaultIndex());
                                ApiResult result_success = new ApiResult(4097);
                                Map<String, Object> data = new HashMap<>();
                                data.put("bartxtcolor", tabsBean1.bartxtcolor);
                                data.put("android", tabsBean1.android);
                                result_success.data = data;
                                EventBus.getDefault().post(result_success);
                            }
                        }
                    }
                    return "";
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe();
        // After onDestroy() the container is null, so the new subscription is disposed at once and
        // its delayed post is cancelled.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        } else {
            disposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the update checker before nulling the references, then disposes pending delays
        // and retries so none of them post after the screen is gone.
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (mainView != null) {
            mainView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    @Override
    public MainStartupView getMainModel() {
        return mainModel;
    }

    @Override
    public List<TabsBean> getTabsBean() {
        return mainModel.getTabsBean();
    }

    @Override
    public TabsBean getMainPage(int index) {
        // Returns null for an out-of-range index or a missing list. For example, with three tabs,
        // index 3 or -1 gives null.
        if (mainModel.getMainPage() != null && index >= 0 && index < mainModel.getMainPage().size()) {
            return mainModel.getMainPage().get(index);
        }
        return null;
    }

    @Override
    public void setPageList(List<TabsBean> newList, int startIndex) {
        // The model merges the new tabs in at startIndex; this presenter keeps no tab list of its
        // own.
        mainModel.addMainPage(newList, startIndex);
    }

    public UpdateChecker getUpdateApp() {
        return updateApp;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public DrawerHostView getMainView() {
        return mainView;
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public boolean isFree() {
        return isFree;
    }

    public Boolean getAuthChange() {
        return isAuthChange;
    }

    public AccountBindHintFragment getFirstLoginTipDialog() {
        return firstLoginTipDialog;
    }

    public void getUserInfo() {
        mainModel.requestUserInfo(ApplicationHolder.requireApplication(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // Stores the raw JSON as the user info first, so the password check below reads
                // the new values.
                String userinfoStr = jsonObject.toString();
                mCommonInfoProvider.setUserInfo(userinfoStr);
                //保存userinfo
                String userId = jsonObject.has("loginid") ? jsonObject.get("loginid").getAsString() : "";
                if (!TextUtils.isEmpty(userId)) {
                    AccountHistoryStore.saveAccount(userId, userinfoStr);
                }
                UserSession.getInstance().refresh();
                //判断是否需要修改密码
                checkModifyInitPwd();

                //获取用户信息完成
                getUserInfoFinish();
                // The 4098 post also reopens isFree, so this ends a chain started by checkUser().
                delay(Observable.just(0), 500L);
            }

            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {
                //获取用户信息完成
                getUserInfoFinish();
                delay(Observable.just(0), 500L);
            }
        });
    }

    public void getUserInfoFinish() {
        if (pageControl != null) {
            // Passes the pending permission-change flag to the IM login and clears it, so the flag
            // is used once; 24577 is posted whether or not the login starts.
            loginIm(isAuthChange);
            isAuthChange = false;
            ApiResult result_success = new ApiResult(24577);
            EventBus.getDefault().post(result_success);
        }
    }

    /**
     * The isLoginIm guard keeps a second login from starting while one is in progress. The first
     * attempt runs with frequency 0.
     */
    private void loginIm(Boolean msgauthInfoChange) {
        if (isLoginIm) {
            return;
        }
        isLoginIm = true;
        loginIm(msgauthInfoChange, 0);
    }

    public void loginIm(Boolean msgauthInfoChange, int frequency) {
        if (pageControl != null) {
            mainModel.loginIM(ApplicationHolder.requireApplication(), msgauthInfoChange, frequency, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    EventBus.getDefault().post(new ApiResult(3002));
                    isLoginIm = false;
                }

                @Override
                public void onFailure(int code, String errMsg, JsonObject data) {
                    // Failure codes 0 to 3 retry after code × 5000 ms with frequency code + 1. For
                    // example, code 2 waits 10000 ms and then retries with frequency 3. Any other
                    // code ends the attempts, reopens the guard and posts 3003.
                    if (code <= 3 && code >= 0) {
                        Disposable disposable = Observable.just(code)
                                .delay(code * 5000, TimeUnit.MILLISECONDS)
                                .map(integer -> {
                                    //retry
                                    loginIm(msgauthInfoChange, code + 1);
                                    return "";
                                }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                .subscribe(o -> {
                                }, Throwable::printStackTrace);
                        // Tracked so that onDestroy() cancels a retry that is still waiting.
                        compositeDisposable.add(disposable);
                    } else {
                        isLoginIm = false;
                        EventBus.getDefault().post(new ApiResult(3003));
                    }
                }
            });
        }
    }

    public void checkDevice(int tag, String loginId, String cellphone) {
        // Logs a debug task built from the phone number before acting on the chosen option.
        Logger.logDebug(new MainPresenterTask(cellphone));
        firstLoginTipDialog.dismiss();
        // tag is the icon resource of the clicked item in the tip dialog. The SMS icon opens the
        // mobile edit page with the stored number and request code 0x02.
        if (tag == R.mipmap.img_verify_icon_sms) {
            PageRouter.getsInstance().build("/activity/personalinfoedit")
                    .withString("pageTitle", "手机")
                    .withString("text", ConfigStore.INSTANCE.getString(loginId + "_mobile"))
                    .withString("key", "mobile")
                    .navigation(pageControl.getContext(), 0x02);
        } else if (tag == R.mipmap.img_verify_icon_face) {
            // The face icon asks the face plugin to register the current user by loginid and
            // display name; a non-null reply stores the face-bound flag for that loginid.
            Map<String, String> params = new HashMap<>(3);
            params.put("method", "registerface");
            params.put("uuid", mCommonInfoProvider.getUserJson().optString("loginid"));
            params.put("name", mCommonInfoProvider.getUserJson().optString("displayname"));
            params.put("version", "8.2.0");
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "arcface.provider.operation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    if (jsonObject != null) {
                        ConfigStore.INSTANCE.putString(mCommonInfoProvider.getUserJson().optString("loginid") + "_isFace", "true");
                    }
                }

                @Override
                public void onFailure(int i, String s, JsonObject jsonObject) {
                    pageControl.showToast("注册人脸失败");
                }
            });

        }
    }

    /**
     * 检查手机/人脸等登录标识
     */
    @Override
    public void checkLoginId() {
        String loginId = mCommonInfoProvider.getUserJson().optString("loginid");
        // Refreshes the stored phone and face binding flags for the current loginid. A missing key
        // counts as not bound, and failure leaves the stored values as they were.
        mainModel.checkLoginId(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null) {
                    boolean isPhoneBinding = result.has("cellphonebinding") && result.get("cellphonebinding").getAsInt() == 1;
                    boolean isFaceBinding = result.has("facebinding") && result.get("facebinding").getAsInt() == 1;
                    ConfigStore.INSTANCE.putString(loginId + "_isFace", String.valueOf(isFaceBinding));
                    ConfigStore.INSTANCE.putString(loginId + "_isPhone", String.valueOf(isPhoneBinding));
                }
            }

            @Override
            public void onFailure(int code, String errMsg, JsonObject data) {
            }
        });
    }

    /**
     * 首次登陆提示绑定人脸相关
     */
    @Override
    public void showTipDialog() {
        String loginId = mCommonInfoProvider.getUserJson().optString("loginid");
        // The do-not-remind value is read before the request, so a choice saved while the request
        // is running is not seen until the next call.
        String showTip = ConfigStore.INSTANCE.getString(loginId + "_isShowTip");
        mainModel.checkLoginId(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                if (result != null) {
                    // 是否提示人脸绑定
                    boolean isFaceTip = result.has("facebinding") && result.get("facebinding").getAsInt() == 0
                            && mCommonInfoProvider.isFeatureEnabled("arcface")
                            && TextUtils.equals(ConfigStore.INSTANCE.getString("hasface"), "1");
                    // 是否已绑定手机
                    boolean isPhoneBinding = result.has("cellphonebinding") && result.get("cellphonebinding").getAsInt() == 1;
                    // 是否已绑定人脸
                    boolean isFaceBinding = result.has("facebinding") && result.get("facebinding").getAsInt() == 1;
                    ConfigStore.INSTANCE.putString(loginId + "_isFace", String.valueOf(isFaceBinding));
                    ConfigStore.INSTANCE.putString(loginId + "_isPhone", String.valueOf(isPhoneBinding));
                    // No dialog is shown when the user has chosen do-not-remind ("0"), or when
                    // face binding is suggested and a phone is already bound.
                    if ((isFaceTip && isPhoneBinding) || TextUtils.equals(showTip, "0")) {
                        return;
                    }
                    // Built only once. Its listeners capture loginId, the binding flags and this
                    // response, so a later call shows the same dialog with the first call's data.
                    if (firstLoginTipDialog == null) {
                        firstLoginTipDialog = new AccountBindHintFragment();
                        //加载绑定手机、人脸的选项
                        firstLoginTipDialog.setOnViewCreatedListener(((dialog, view) -> {
                            dialog.getBinding().tvTitle.setText("您有以下信息可以补充");
                            // The two lists are filled in pairs, so index i in each refers to the
                            // same option: the phone option when no phone is bound and the face
                            // option when isFaceTip is false.
                            ArrayList<Pair<Integer, Integer>> iconListInfo = new ArrayList<>();
                            ArrayList<Pair<String, String>> bindListInfo = new ArrayList<>();
                            if (!isPhoneBinding) {
                                iconListInfo.add(new Pair<>(R.mipmap.img_verify_icon_sms, androidx.core.content.ContextCompat.getColor(pageControl.getContext(), R.color.item_background_FFF0E4)));
                                bindListInfo.add(new Pair<>("可用于登录、找回密码", pageControl.getContext().getString(R.string.sms_verification_code)));
                            }
                            if (!isFaceTip) {
                                iconListInfo.add(new Pair<>(R.mipmap.img_verify_icon_face, androidx.core.content.ContextCompat.getColor(pageControl.getContext(), R.color.item_background_E1EDFE)));
                                bindListInfo.add(new Pair<>("可用于登录", pageControl.getContext().getString(R.string.face_verification)));
                            }
                            //动态添加绑定方式
                            for (int i = 0; i < bindListInfo.size(); i++) {
                                OtherBindWayItemView itemView = new OtherBindWayItemView(pageControl.getContext());
                                ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                // Each option gets 20 dp of bottom margin, converted to pixels for
                                // the dialog context.
                                layoutParams.bottomMargin = DensityUtil.dp2px(pageControl.getContext(), 20f);
                                Pair<String, String> bindListPair = bindListInfo.get(i);
                                Pair<Integer, Integer> iconListPair = iconListInfo.get(i);
                                itemView.setText(bindListPair.second);
                                itemView.setTextExplain(bindListPair.first);
                                itemView.setBackgroundColor(iconListPair.second);
                                Glide.with(pageControl.getContext()).load(iconListPair.first).into(itemView.getIvIcon());
                                dialog.getBinding().llOtherWaysContainer.addView(itemView, layoutParams);
                                // The icon resource doubles as the tag that checkDevice() uses to
                                // tell the options apart; the phone number is taken from the
                                // response, or empty if absent.
                                itemView.setOnClickListener(v -> checkDevice(iconListPair.first, loginId, result.has("cellphone") ? result.get("cellphone").getAsString() : ""));
                            }
                        }));
                        // Confirm and cancel both store the do-not-remind choice when checked.
                        // Confirm also opens security settings.
                        firstLoginTipDialog.setCancelListener(view1 -> {
                            if (firstLoginTipDialog.isChecked()) {
                                //不在提示
                                ConfigStore.INSTANCE.putString(loginId + "_isShowTip", "0");
                            }
                            firstLoginTipDialog.dismiss();
                        });
                        firstLoginTipDialog.setConfirmListener(view12 -> {
                            if (firstLoginTipDialog.isChecked()) {
                                //不在提示
                                ConfigStore.INSTANCE.putString(loginId + "_isShowTip", "0");
                            }
                            firstLoginTipDialog.dismiss();
                            PageRouter.getsInstance().build("/activity/securitysetting").navigation();
                        });
                    }
                    // Shown under the tag "first_dialog" through the host activity's fragment
                    // manager.
                    firstLoginTipDialog.show(activity.getSupportFragmentManager(), "first_dialog");
                }
            }

            @Override
            public void onFailure(int code, String errMsg, JsonObject data) {

            }
        });

    }

    public void showPrivacy() {
        String privacyUrl = ConfigStore.INSTANCE.getString("service_privacy_url");
        String isAgree = ConfigStore.INSTANCE.getString("PrivacyisAgree");
        String privacyInfo = pageControl.getContext().getString(R.string.open_privacy_agreement_hint);
        // With no remote URL, the bundled asset page is shown until the stored flag is "1". With a
        // remote URL, the stored value must equal that URL, so a changed URL asks again; for
        // example, a stored "1" does not match a set URL, so the dialog shows.
        if (TextUtils.isEmpty(privacyUrl)) {
            if (!TextUtils.equals(isAgree, "1")) {
                showLocalPrivacy(privacyInfo, "file:///android_asset/service_privacy.html", true, privacyUrl);
            }
        } else if (!TextUtils.equals(privacyUrl, isAgree)) {
            showLocalPrivacy(privacyInfo, privacyUrl, false, privacyUrl);
        }
    }

    /**
     * The dialog cannot be cancelled. Only a confirm saves consent: "1" for the bundled page, or
     * putValue (the remote URL) otherwise. A refusal saves nothing, so the prompt comes back next
     * time.
     */
    public void showLocalPrivacy(String info, String url, boolean isDefault, String putValue) {
        if (pageControl != null && pageControl.getActivity() != null) {
            PrivacyAgreementDialog privacyAgreementDialog = new PrivacyAgreementDialog(url, info);
            privacyAgreementDialog.setCancelable(false);
            privacyAgreementDialog.setListener(isConfirm -> {
                if (isConfirm) {
                    if (isDefault) {
                        ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");
                    } else {
                        ConfigStore.INSTANCE.putString("PrivacyisAgree", putValue);
                    }
                }
            });
            try {
                if (pageControl != null) {
                    Activity activity = pageControl.getActivity();
                    // It is shown only when the page's activity is a FragmentActivity; otherwise
                    // nothing appears and nothing is stored.
                    if (activity instanceof FragmentActivity) {
                        privacyAgreementDialog.showDialog(((FragmentActivity) activity).getSupportFragmentManager());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听消息：注册推送、更新用户信息、即时通讯权限变更
     */
    @Override
    public void onReceiveMsg(ApiResult result) {
        // 24580 asks the push plugin to register, with no callback; 3270 reloads user info. Both
        // run whether or not the user is logged in.
        if (result.code == 24580) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "registerPush");
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "epointpush.provider.operation", params, null);
        }
        if (result.code == 3270) {
            // 更新用户信息
            getUserInfo();
        }

        // 监听即时通讯权限变更消息
        if (mCommonInfoProvider.isLogin()) {
            // Messages 20481 and 20482 carry a JSON string under "content" whose msgauth field
            // gives the new IM permission.
            if (20481 == result.code || 20482 == result.code) {
                Object msgauthInfo = result.data.get("content");
                if (msgauthInfo == null || TextUtils.isEmpty(msgauthInfo.toString())) {
                    return;
                }
                JsonObject jsonObject = new JsonParser().parse(msgauthInfo.toString()).getAsJsonObject();
                if (jsonObject != null && jsonObject.has("msgauth")) {
                    String msgauth = jsonObject.get("msgauth").getAsString();
                    // Acts only when the permission differs from the current state: "0" while a
                    // sequenceid exists means it was revoked, and "1" while sequenceid is empty
                    // means it was granted.
                    if ((TextUtils.equals("0", msgauth) && !TextUtils.isEmpty(mCommonInfoProvider.getUserJson().optString("sequenceid"))) || (TextUtils.equals("1", msgauth) && TextUtils.isEmpty(mCommonInfoProvider.getUserJson().optString("sequenceid")))) {
                        String imTip = "";
                        DialogInterface.OnClickListener listener = null;
                        if (TextUtils.equals("0", msgauth)) {
                            // A revoke logs out of IM and attaches BackHomeListener to the dialog;
                            // a grant shows the dialog with no listener.
                            mainModel.logoutIM(ApplicationHolder.requireApplication());
                            listener = new BackHomeListener();
                            imTip = "您已被取消即时通讯权限";
                        } else {
                            imTip = "您已被授予即时通讯权限";
                        }
                        Activity activity = EpointAppManager.getInstance().getCurrentActivity();
                        // The dialog goes on the foreground activity when the app manager has one,
                        // and on the page's activity otherwise.
                        DialogUtil.showConfirmDialog(activity == null ? pageControl.getActivity() : activity, ApplicationHolder.requireApplication().getString(R.string.prompt), imTip, false, listener);
                        //发现即时通讯权限变更，获取userinfo
                        isAuthChange = true;
                        getUserInfo();
                    }
                }
            }
        }
    }

    /**
     * Runs when the revoke dialog is confirmed. It scans the activity stack from the top down to
     * index 1 for IM screens or a person picker with hidden checkboxes.
     */
    public static class BackHomeListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<Activity> activities = EpointAppManager.getInstance().getActivityStack();
            boolean isKook = false;
            boolean isSelectHidden = false;
            for (int i = activities.size() - 1; i > 0; i--) {
                Activity activity = activities.get(i);
                if (activity.getLocalClassName().contains("com.quaralia.app.widget.chooseperson")) {
                    if (activity instanceof ChoosePersonActivity) {
                        // A match on the package name alone is not enough; the hidden-checkbox
                        // option is read only from a ChoosePersonActivity.
                        isSelectHidden = ((ChoosePersonActivity) activity).getOptions().isHideCheckBox();
                    }
                }
                if (activity.getLocalClassName().contains("com.kook") || activity.getLocalClassName().contains("com.quaralia.ccim.ui")) {
                    isKook = true;
                }
            }
            // When such a screen is found, it resets AppCore and finishes every open activity that
            // is not a MainActivity, which returns the user to the main screen.
            if (isKook || isSelectHidden) {
                AppCore.reset();
                for (Activity activity : activities) {
                    if (activity != null && !activity.isFinishing()) {
                        if (!(activity instanceof MainActivity)) {
                            activity.finish();
                        }
                    }
                }
            }
        }
    }
}
