/*
 * Hosts one applet's web page inside an Epth5Fragment and serves as its AppletHost, answering
 * appid, bean and loading state through the fragment's presenter. Start-up reads the EJSBean and
 * Epth5Bean from saved state or the intent and decides ramAlive. It also writes an "enter" record,
 * and onDestroy writes the matching "leave" record. Back presses pop presenter pages, or recycle
 * the loader or end the task depending on AppCore's task stacks. A 9002 EventBus message for this
 * appid rebuilds an unloaded fragment. Resume and pause remove and restore the applet's floating
 * entry.
 */
package com.quaralia.ejs.h5applets.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import app.offline.WebLoaderControl;
import app.ui.control.PageController;
import app.ui.control.PageInfo;
import app.about.contract.Epth5Fragment;
import floatwindow.applet.AppCore;
import com.mobile.applet.host.manager.AppletHost;
import floatwindow.applet.FloatAppletManager;
import h5.applets.page.AppletsPage;
import app.logging.Logger;
import app.service.ServiceRegistry;
import app.base.ApplicationHolder;
import com.app.base.common.util.ToastUtil2;
import app.result.ApiResult;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Epth5AppletsWebLoader extends EJSWebLoader implements AppletHost {
    public boolean loaded = false;

    public Epth5Bean appBean;
    public Epth5Fragment webFragment;
    /**
     * Starts as true. onCreate replaces it with the "isRAMAlive" intent extra, or with isTaskRoot
     * when that extra is absent, and clears it for debug applets.
     */
    public boolean ramAlive = true;

    @Override
    public boolean isNotStopped() {
        // Returns true only while a presenter exists and reports not loaded. With no fragment or
        // no presenter the result is false.
        boolean pageAlive = (null != webFragment
                && null != webFragment.getPresenter()) ?
                !webFragment.getPresenter().isLoaded() : false;

        return pageAlive;
    }

    @Override
    public String getAppId() {
        // Falls back to an empty string rather than null when the fragment or its presenter is not
        // there yet.
        String appid = "";
        if (null != webFragment) {
            PageController ramPageController = webFragment.getPresenter();
            if (null != ramPageController) {
                appid = ramPageController.getAppid();
            }
        }
        return appid;
    }

    @Override
    public void addFragment(int layoutId) {
        // The base-class hook always builds a fresh fragment with detailLoaded false.
        replaceFragment(layoutId, false);
    }

    @Override
    public Epth5Bean getEpth5Bean() {
        Epth5Bean epth5BeanToBind = null;
        if (null != webFragment)
            if (null != webFragment.getPresenter())
                epth5BeanToBind = webFragment.getPresenter().getEpth5Bean();
        return epth5BeanToBind;
    }

    @Override
    public void finish() {
        overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
        if (null != webFragment) {
            AppletsPage ramPagePresenter = webFragment.getPresenter();
            if (null != ramPagePresenter) {
                // A loaded presenter just pops its top page. The activity closes only once no page
                // remains.
                if (ramPagePresenter.isLoaded()) {// loaded
                    ramPagePresenter.popPage();
                    if (!ramPagePresenter.hasPage()) {
                        forceFinish();
                    }
                } else {// not loaded
                    // When the page stack is no longer alive, finishTaskIfIdle has already ended
                    // the task, so nothing more happens in this branch.
                    if (finishTaskIfIdle()) {
                        // done yet
                    } else {
                        String headAppId = ramPagePresenter.getAppid();
                        Activity topActivityOfHead = getActivity();
                        ArrayList<Activity> activitiesOfHead = AppCore.taskStacks.get(getTaskId());
                        // The loader is recycled instead of popped only when AppCore still holds
                        // this applet and either this task has fewer than two activities or
                        // getActivity's result is first in the list. For example, a task with two
                        // activities and a different one first leads to popPage.
                        if (AppCore.containsApplet(headAppId)
                                && (activitiesOfHead.size() < 2 || topActivityOfHead == activitiesOfHead.get(0))) {
                            ramPagePresenter.recycleLoader(this, null);
                        } else {
                            ramPagePresenter.popPage();
                            if (!ramPagePresenter.hasPage()) {
                                forceFinish();
                            }
                        }
                    }
                }
            }
        }
    }

    public void replaceFragment(int layoutId, boolean detailLoaded) {
        // A new fragment is built from bean and appBean on every call. The flag is copied onto the
        // previous fragment, if it is an Epth5Fragment, before this.fragment is replaced.
        webFragment = Epth5Fragment.newInstance4(bean, appBean);
        if (null != this.fragment && this.fragment instanceof Epth5Fragment)
            ((Epth5Fragment) this.fragment).detailLoaded = detailLoaded;
        webFragment.detailLoaded = detailLoaded;

        this.fragment = webFragment;
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        // The transaction adds rather than replaces, so callers that swap fragments must remove
        // the old one first, as onReceiveMsg does.
        transaction.add(layoutId, webFragment);
        transaction.commit();
        webFragment.onAttach(this);
    }

    /**
     * 页面栈已不存在时结束当前任务栈
     *
     * @return 是否已结束或无页面
     */
    public boolean finishTaskIfIdle() {
        // Returns true when there is no fragment or after ending the task, and false only when the
        // fragment's stack is still alive.
        boolean noExist = true;
        if (null != webFragment) {
            if (!webFragment.getPresenter().isStackAlive()) {
                // The applet is released from AppCore before the task is finished and removed from
                // the recent-tasks list.
                AppCore.releaseCurrent();
                finishAndRemoveTask();
            } else {
                noExist = false;
            }
        }
        return noExist;
    }

    @Override
    public void initEJSBean(Bundle savedInstanceState) {
        // Saved state takes precedence over the intent for both beans, so a recreated activity
        // keeps what it had. A missing EJSBean shows a data error and closes the activity, while a
        // missing Epth5Bean is only logged later in onCreate.
        if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        } else if (getIntent().hasExtra("bean")) {
            bean = (EJSBean) getIntent().getSerializableExtra("bean");
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("epth5bean")) {
            appBean = (Epth5Bean) savedInstanceState.getSerializable("epth5bean");
        } else if (getIntent().hasExtra("epth5bean")) {
            appBean = (Epth5Bean) getIntent().getSerializableExtra("epth5bean");
        }

        if (null == bean) {
            toast(getString(R.string.status_data_error));
            forceFinish();
        }
    }

    public void moveToBackground() {
        // Releases the applet in AppCore and sends the whole task to the back without finishing
        // it.
        AppCore.releaseCurrent();
        moveTaskToBack(true);
    }

    public Handler handler = null;

    /**
     * The handler is created lazily on first use. Synchronization stops two callers from creating
     * two handlers, and onDestroy clears any pending callbacks on it.
     */
    public synchronized Handler getHandler() {
        if (null == handler) handler = new Handler();
        return handler;
    }

    public boolean isRamAlive() {
        return ramAlive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.setSlideCloseEnabled(false);
        // Registration is checked first because EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

        ramAlive = getIntent().getBooleanExtra("isRAMAlive", isTaskRoot());

        if (null == appBean) {
            Logger.logFatal(() -> "empty epth5Bean");
        } else {
            Epth5UriBean epth5UriBean = appBean.epth5UriBean;
            if (null != epth5UriBean) {
                // A debug applet is never kept as ramAlive, whatever the intent said.
                ramAlive = ramAlive && !epth5UriBean.isDebug();
                overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
            }

            if (isRamAlive()) {
                Logger.logDebug(() -> "当前的taskId：" + getTaskId());
                if (null != epth5UriBean)
                    Logger.logDebug(() -> "当前的appid：" + epth5UriBean.getAppid());
            }

            //app使用记录
            if (!TextUtils.isEmpty(this.appBean.getAppid())) {
                // The actionguid is this activity's hash code, the same value the "leave" record
                // in onDestroy uses, so the two records can be paired. The record is written
                // through the plugin route with method "write" and type "7".
                Map<String, String> appActionBeanMap = new HashMap<String, String>();
                appActionBeanMap.put("actionguid", String.valueOf(hashCode()));
                appActionBeanMap.put("appid", this.appBean.getAppid());
                appActionBeanMap.put("action", "enter");
                appActionBeanMap.put("time", String.valueOf(System.currentTimeMillis()));

                Map<String, String> parameters = new HashMap<>();
                parameters.put("method", "write");
                parameters.put("log", new Gson().toJson(appActionBeanMap));
                parameters.put("type", "7");
                PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "dailyrecords.provider.localOperation", parameters, null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Only a bean with a non-empty appid gets a "leave" record, matching the condition for the
        // "enter" record in onCreate.
        if (null != appBean && !TextUtils.isEmpty(appBean.getAppid())) {
            Map<String, String> appActionBeanMap = new HashMap<String, String>();
            appActionBeanMap.put("actionguid", String.valueOf(hashCode()));
            appActionBeanMap.put("appid", appBean.getAppid());
            appActionBeanMap.put("action", "leave");
            appActionBeanMap.put("time", String.valueOf(System.currentTimeMillis()));

            Map<String, String> parameters = new HashMap<>();
            parameters.put("method", "write");
            parameters.put("log", new Gson().toJson(appActionBeanMap));
            parameters.put("type", "7");
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "dailyrecords.provider.localOperation", parameters, null);
        }
        // Pending callbacks, such as the delayed close posted in onResume, are dropped before
        // teardown.
        if (null != handler) handler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != webFragment) {
            PageController ramPageController = webFragment.getPresenter();
            // On pause, the stored float bean for the current appid, if any, is shown again.
            if (null != ramPageController) FloatAppletManager.showBeanById(ramPageController.getAppid());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult apiResult) {

        String webAppId = getAppId();
        // Only code 9002 is handled, and only when its data carries this page's appid as text. All
        // other results are ignored.
        if (9002 == apiResult.code) {
            Map<String, Object> data = apiResult.data;
            if (null != data) {
                Object o = data.get("appid");
                if (o instanceof CharSequence && TextUtils.equals(webAppId, (CharSequence) o)) {
                    if (null != webFragment ) {
                        AppletsPage ramPagePresenter = webFragment.getPresenter();
                        //没有加载
                        if (null != ramPagePresenter && !ramPagePresenter.isLoaded()) {
                            // Only a page that has not finished loading is rebuilt. The applet is
                            // removed from AppCore, the old fragment is removed, and a new one is
                            // added to baseContent with detailLoaded true.
                            AppCore.removeApplet(webAppId);

                            // 移除当前页面后重新添加
                            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                            transaction.remove(webFragment);
                            transaction.commit();
                            replaceFragment(R.id.baseContent, true);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The applet's floating entry is removed while its page is on screen, and onPause shows it
        // again.
        WebLoaderControl webLoaderControl = fragment.getWebloaderControl();
        if (webLoaderControl instanceof PageInfo)
            FloatAppletManager.removeShownBeanById(((PageInfo) webLoaderControl).getAppid());
        if (ramAlive) {
            // The host app's stack is keyed by its task id. If it is missing or empty, the
            // user is told and, after 3000 ms, the applet is closed by appid, or the activity
            // itself when there is no PageInfo.
            ArrayList<Activity> activities = AppCore.taskStacks.get(ServiceRegistry.requireService(ICommonInfoProvider.class).getMainTaskId());
            if (null == activities || activities.isEmpty()) {
                ToastUtil2.show(getString(R.string.epth5_main_stack_dead_tip));
                getHandler().postDelayed(
                        () -> {
                            if (webLoaderControl instanceof PageInfo) {
                                AppCore.finishApplet(((PageInfo) webLoaderControl).getAppid());
                            } else {
                                forceFinish();
                            }
                        },
                        3000L);
            }
        }
    }
}
