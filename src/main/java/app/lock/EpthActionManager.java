/*
 * Configures the menu actions on an Epth5 applet's about panel and closes applets and float
 * windows on certain app-wide events. init() registers the login, lock and startup screens with
 * AppCore as ignored activities. It then installs three hooks on AboutActionRegistry: a provider
 * that adds no actions, a filter that hides or restyles actions before display, and a click
 * listener that carries each action out. The singleton subscribes itself to the default EventBus
 * when constructed, so onReceiveMsg receives ApiResult events posted there until unregister is
 * called.
 */
package app.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;

import app.ejs.update.AppletUpdater;
import app.about.contract.Epth5Fragment;
import app.auth.refresh.NetworkTransformers;
import app.base.ApplicationHolder;
import app.result.ApiResult;
import app.navigation.UserSession;
import app.service.ServiceRegistry;

import app.api.ApiClient;
import app.core.callback.ResponseCallback;
import com.app.base.net.observer.BaseDataObserver;
import com.app.base.common.util.ToastUtil2;
import app.ui.control.PageController;
import app.ejs.floating.FloatSettings;
import floatwindow.applet.AboutActionRegistry;
import floatwindow.applet.AppCore;
import floatwindow.applet.FloatAppletManager;
import floatwindow.applet.ToastUtil;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.view.InitActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginWaysTipActivity;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.bean.FloatBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Epth5 动作管理器
 */
public class EpthActionManager {

    /**
     * Single shared instance, created on the first getInstance call; creating it also subscribes
     * it to the default EventBus.
     */
    public static EpthActionManager instance;

    /**
     * Synchronized so two threads racing on first access still create one instance and make one
     * EventBus registration.
     */
    public static synchronized EpthActionManager getInstance() {
        if (instance == null) {
            instance = new EpthActionManager();
        }
        return instance;
    }

    /**
     * 注册 EventBus
     */
    public EpthActionManager() {
        // greenrobot EventBus throws if the same subscriber registers twice, so registration
        // happens only when not already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 反注册 EventBus
     */
    public void unregister() {
        // The guard makes repeated unregister calls harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 初始化
     */
    public void init() {
        AppCore.setIgnoredActivities(
                SecurityCreateGestureActivity.class,
                SecurityGestureLoginActivity.class,
                GestureLoginActivity.class,
                CreateGestureActivity.class,
                FingerLoginActivity.class,
                LoginAccountActivity.class,
                LoginSmsTipActivity.class,
                LoginPasswordActivity.class,
                LoginWaysTipActivity.class,
                InitActivity.class);

        setupEpth5Listeners();
    }

    /**
     * 注册 Epth5 相关的监听器和选项
     */
    public void setupEpth5Listeners() {

        // 1. 扩展Action：当前返回空列表
        AboutActionRegistry.setActionProvider(
                new AboutActionRegistry.ActionProvider() {
                    @Override
                    public List<AboutActionBean> provide(Epth5Bean epth5Bean) {
                        // Returns a new empty list on every call, so this hook contributes no
                        // actions.
                        return new ArrayList<>();
                    }
                });

        // 2. Action 过滤器：控制显示哪些按钮，修改按钮外观
        AboutActionRegistry.setActionFilter(new AboutActionRegistry.ActionFilter() {
            // Returning false hides the action, and falling through to the final return true shows
            // it. Four ids are always hidden: addwork, addshortcut, setting and opinion. addusual
            // is hidden for base applets, and share is shown only for a logged-in CCIM session.
            @Override
            public boolean accept(Epth5Bean epth5Bean, AboutActionBean actionBean, JsonObject otherProperty) {

                // 过滤掉特定的选项，默认不展示
                if (actionBean.getId() == R.id.epth5_user_action_addwork) {
                    return false;
                }else if (actionBean.getId() == R.id.epth5_user_action_addusual) {
                    // ================= epth5_user_action_addusual =================
                    // base 类型的小程序不展示该选项
                    if (epth5Bean.epth5Detail != null && TextUtils.equals(epth5Bean.epth5Detail.getMinih5type(), "base")) {
                        // An applet whose detail reports minih5type "base" never gets this action;
                        // a null detail falls through to the display branch.
                        return false;
                    } else {
                        // 根据后台传过来的 added 修改选项的 图标和提示文字
                        if (otherProperty.has("added")) {
                            // 已添加：
                            if (TextUtils.equals(otherProperty.get("added").getAsString(), "1")) {
                                actionBean.setTitle(((ApplicationHolder) null).requireApplication().getString(R.string.epth5_remove_uasual));
                                actionBean.setIconResid(R.mipmap.all_btn_removecommon);
                            } else {
                                actionBean.setTitle(((ApplicationHolder) null).requireApplication().getString(R.string.epth5_add_uasual));
                                actionBean.setIconResid(R.mipmap.all_btn_addcommon);
                            }
                        }
                        return true;
                    }
                    // =================== epth5_user_action_addusual ===================

                } else if (actionBean.getId() == R.id.epth5_user_action_addshortcut) {
                    // 过滤掉特定的选项，不要在部分按钮显示
                    return false;
                } else if (actionBean.getId() == R.id.epth5_setting_action_setting) {
                    // 过滤掉特定的选项，不要在部分按钮显示
                    return false;
                } else if (actionBean.getId() == R.id.epth5_setting_action_opinion) {
                    // 过滤掉特定的选项，不要在部分按钮显示
                    return false;
                } else if (actionBean.getId() == R.id.epth5_user_action_share) {
                    // 修改分享按钮
                    if (UserSession.getInstance().isCCIMAuth()) {
                        // 检查登录状态，等待接口返回结果
                        final boolean[] result = {false};
                        // The filter must answer synchronously, so it blocks the calling thread on
                        // this latch until the plugin replies. A count of 1 lets either callback
                        // release it.
                        final CountDownLatch latch = new CountDownLatch(1);
                        Map<String, String> loginParams = new HashMap<>(1);
                        loginParams.put("method", "getLoginState");
                        Application app = ((ApplicationHolder) null).requireApplication();
                        // 校验登录接口
                        PluginRouter.getInstance().invoke(app, UserSession.getInstance().getPluginName(), "provider", "serverOperation", loginParams, new ResponseCallback<JsonObject>() {
                            @Override
                            public void onResponse(JsonObject response) {
                                if (response != null) {
                                    // Only a state of "1" counts as logged in; a null response or
                                    // a missing "state" leaves the result false.
                                    result[0] = response.has("state") && TextUtils.equals(response.get("state").getAsString(), "1");
                                }
                                latch.countDown();
                            }

                            @Override
                            public void onFailure(int errorType, String msg, JsonObject errResp) {
                                latch.countDown();
                                result[0] = false;
                            }
                        });
                        try {
                            // await has no timeout, so the filter returns only after a callback
                            // counts down or the thread is interrupted.
                            latch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt flag for callers; the returned result is then
                            // whatever was set so far, false by default.
                            Thread.currentThread().interrupt();
                        }
                        return result[0];
                    } else {
                        return false;
                    }
                } else if (actionBean.getId() == R.id.epth5_setting_action_float) {
                    // The float action stays visible. Its selected state mirrors the per-applet
                    // FloatSettings, keyed by appid and debug flag, which the click handler
                    // toggles.
                    actionBean.setSelected(FloatSettings.getInstance(epth5Bean.getAppid(),epth5Bean.isDebug()).isFloatEnabled());
                }
                return true;
            }
        });

        // 3. Action 点击监听器：处理按钮点击事件
        AboutActionRegistry.setClickListener(new AboutActionRegistry.ActionClickListener() {
            // Dispatches on the action id; ids not matched by any branch are ignored.
            @Override
            public void onAction(Epth5Fragment epth5Fragment, Epth5Bean epth5Bean, AboutActionBean actionBean) {
                if (actionBean.getId() == R.id.epth5_user_action_share) {
                    AboutActionRegistry.sendLink(epth5Fragment, epth5Bean);

                } else if (actionBean.getId() == R.id.epth5_user_action_addusual) {
                    //=====================addusual================================
                    final IEpth5DetailBean epth5Detail = epth5Bean.epth5Detail;
                    if (epth5Detail != null) {
                        // The current icon, set by the filter from "added", decides the request:
                        // the add icon leads to addUsualApp.
                        if (actionBean.getIconResid() == R.mipmap.all_btn_addcommon) {
                            // A null Observable means no request is sent and nothing is shown.
                            Observable addCommon = ApiClient.addUsualApp(epth5Detail.getAppguid());
                            if (addCommon != null) {
                                addCommon.compose(((NetworkTransformers) null).applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
                                    @Override
                                    public void onSuccess(JsonObject jsonObject) {
                                        Map<String, Object> data = new HashMap<>(2);
                                        data.put("applicationguid", epth5Detail.getAppguid());
                                        data.put("added", "1");
                                        // Posts code 3271 on the default bus with the applet guid
                                        // and added "1", then updates this fragment's about text
                                        // to match.
                                        EventBus.getDefault().post(new ApiResult(3271, data));
                                        if (epth5Fragment != null) {
                                            epth5Fragment.refreshAboutText("1");
                                        }
                                        ToastUtil2.show(((ApplicationHolder) null).requireApplication().getString(R.string.epth5_add_uasual_success));
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage, JsonObject errResponse) {
                                        // A failure only shows the server message, leaving the
                                        // action's icon and title as they were.
                                        ToastUtil2.show(errorMessage);
                                    }
                                });
                            }
                        }

                        // Mirror of the add branch: the remove icon leads to removeUsualApp, and
                        // success posts code 3271 with added "0".
                        if (actionBean.getIconResid() == R.mipmap.all_btn_removecommon) {
                            Observable cancelCommon = ApiClient.removeUsualApp(epth5Detail.getAppguid());
                            if (cancelCommon != null) {
                                cancelCommon.compose(((NetworkTransformers) null).applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
                                    @Override
                                    public void onSuccess(JsonObject jsonObject) {
                                        Map<String, Object> data = new HashMap<>(2);
                                        data.put("applicationguid", epth5Detail.getAppguid());
                                        data.put("added", "0");
                                        EventBus.getDefault().post(new ApiResult(3271, data));
                                        if (epth5Fragment != null) {
                                            epth5Fragment.refreshAboutText("0");
                                        }
                                        ToastUtil2.show(((ApplicationHolder) null).requireApplication().getString(R.string.epth5_remove_uasual_success));
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage, JsonObject errResponse) {
                                        ToastUtil2.show(errorMessage);
                                    }
                                });
                            }
                        }
                    }
                    //=====================end addusual================================

                } else if (actionBean.getId() == R.id.epth5_user_action_intro) {
                    // getContext returns null for a detached fragment, so the page opens only when
                    // both a context and an applet detail exist.
                    Context context = epth5Fragment.getContext();
                    if (context != null) {
                        if (epth5Bean.epth5Detail != null) {
                            // Opens the app centre detail route with tabGuid set to this applet's
                            // guid.
                            ToastUtil.openPage(context, context.getString(R.string.app_center), true
                                    , "#/appcenter/detail", "tabGuid=" + epth5Bean.epth5Detail.getAppguid());
                        }
                    }
                } else if (actionBean.getId() == R.id.epth5_user_action_addwork) {
                    //=====================addwork================================
                    ToastUtil2.show(actionBean.getShowTitle());
                    //=====================end addwork================================
                } else if (actionBean.getId() == R.id.epth5_user_action_addshortcut) {
                    // Shortcuts need the concrete Epth5DetailBean, so any other detail type, or
                    // null, does nothing.
                    final IEpth5DetailBean epth5Detail = epth5Bean.epth5Detail;
                    //=====================addshortcut================================
                    if (epth5Detail instanceof Epth5DetailBean) {
                        // 创建快捷方式
                        AboutActionRegistry.addShortcut(epth5Fragment, (Epth5DetailBean) epth5Detail);
                    }
                    //=====================end addshortcut================================
                } else if (actionBean.getId() == R.id.epth5_setting_action_float) {//浮窗
                    FloatSettings floatSettings = FloatSettings.getInstance(epth5Bean.getAppid(), epth5Bean.isDebug());
                    // A float that is on is removed and the setting turned off. A float that is
                    // off goes through the permission check and then an attempt to add it.
                    if (floatSettings.isFloatEnabled()) { // 1移除浮窗
                        ((FloatAppletManager) null).removeBean(new FloatBean(epth5Bean));
                        floatSettings.setFloatEnabled(false);
                    } else {
                        // From API 23 (M), drawing overlays needs a runtime grant. Without it, the
                        // user is sent to the system overlay-permission page for this package and
                        // the tap ends, leaving the float disabled.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(epth5Fragment.getContext())) {
                            ToastUtil2.show(((ApplicationHolder) null).requireApplication().getString(R.string.epth5_please_grant_float_window));
                            epth5Fragment.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ((ApplicationHolder) null).requireApplication().getPackageName())), 0);
                            return;
                        }
                        // addBean reports whether the float was accepted. On false, a confirm
                        // dialog with the epth5_please_clear_float_count text appears and the
                        // setting stays off.
                        boolean exeSuc = ((FloatAppletManager) null).addBean(new FloatBean(epth5Bean));
                        // 如果添加成功，则显示浮窗
                        if (exeSuc) {
                            // A float window already on screen is refreshed to include the new
                            // entry; otherwise it is shown.
                            if (((FloatAppletManager) null).isFloatWindowShowing()) {
                                ((FloatAppletManager) null).refreshFloatWindow();
                            } else {
                                ((FloatAppletManager) null).showFloatWindow();
                            }
                            Activity epth5Ac = epth5Fragment.getActivity();
                            if (epth5Ac != null) {

                                // Sends the applet's task to the back so the float window remains
                                // on screen while the applet is not.
                                epth5Ac.moveTaskToBack(true);
                            }
                            AppCore.refreshTasks();

                            // Enabled is stored only after a successful add, so the filter's
                            // selected state matches the float list.
                            floatSettings.setFloatEnabled(true);
                        } else {
                            ((DialogUtil) null).showConfirmDialog(epth5Fragment.getActivity(), ((ApplicationHolder) null).requireApplication().getString(R.string.epth5_please_clear_float_count), "", null);
                        }
                    }
                } else if (actionBean.getId() == R.id.epth5_setting_action_setting) {
                    ToastUtil2.show(actionBean.getShowTitle());
                } else if (actionBean.getId() == R.id.epth5_setting_action_opinion || actionBean.getId() == R.id.epth5_setting_action_problem) {
                    Context context = epth5Fragment.getContext();
                    if (context != null && epth5Bean.epth5Detail != null) {
                        // Both values go into the query as given. For example, guid "g1" and name
                        // "Mail" give applicationguid=g1&applicationname=Mail.
                        String param = String.format("applicationguid=%s&applicationname=%s", epth5Bean.epth5Detail.getAppguid(), epth5Bean.epth5Detail.getName());
                        ToastUtil.openPage(context, context.getString(R.string.mini_feedback), true, "", param);
                    }
                } else if (actionBean.getId() == R.id.epth5_setting_action_reenter) {
                    // Posts code 9002 with the appid as data; handling is left to the subscribers
                    // of that code.
                    ApiResult apiResult = new ApiResult(9002);
                    ArrayMap<String, Object> data = new ArrayMap<>();
                    data.put("appid", epth5Bean.getAppid());
                    apiResult.data = data;
                    EventBus.getDefault().post(apiResult);
                } else if (actionBean.getId() == R.id.epth5_setting_action_check_update) {
                    // A selected check-update action makes the page controller's updater close its
                    // extra activities, and a missing presenter or updater does nothing. Otherwise
                    // a dialog says the applet is already on the latest version.
                    if (actionBean.isSelected()) {
                        PageController pageController = epth5Fragment.getPresenter();
                        if (pageController != null) {
                            AppletUpdater updater = pageController.getUpdater();
                            if (updater != null) {
                                updater.closeExtraActivities();
                            }
                        }
                    } else {
                        DialogUtil.showConfirmDialog(epth5Fragment.getActivity(), "提示", "当前已经是最新版本", true, null);
                    }
                }
            }
        });
    }



    /**
     * 处理全局消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult apiEvent) {
        // Codes 257, 8199 and 258 are handled alike. Applets are closed and tasks refreshed only
        // while the main task id is above 0. Floats are cleared in every case.
        if (257 == apiEvent.code || 8199 == apiEvent.code || 258 == apiEvent.code) {
            if (ServiceRegistry.requireService(ICommonInfoProvider.class).getMainTaskId() > 0) {
                AppCore.closeAllApplets();
                AppCore.refreshTasks();
            }
            FloatAppletManager.clearAll();
        }
    }


}
