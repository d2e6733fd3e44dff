/*
 * Presenter for an applet page, working with its Epth5Fragment host. openPage prepares the applet
 * bean and has the host build and style the navigation. It then opens the page through
 * openEpth5Page in mini mode, through the Epth5 URI bean, or by plain URL. onPageLoaded replaces
 * the nav style with the plugin's window config and applies it again. applets holds the applet
 * bean and its nav style, while navConfig is a per-page copy that the host edits and applies.
 * Closing runs from onClickClose, unless a JS handler claims it, into closeWebLoader, which
 * chooses activities to finish from AppCore's per-task stacks, and recycleLoader, which finishes
 * and caches the loader or backgrounds it.
 */
package h5.applets.page;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.about.contract.AboutContract;
import app.about.contract.Epth5Fragment;
import floatwindow.applet.AppCore;
import com.mobile.applet.host.manager.AppletHost;
import app.media.DeviceUtil;
import app.page.base.PageControl;
import app.ui.control.PageController;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.PluginJsonBean;
import com.quaralia.ejs.h5applets.bean.AppletsBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;
import java.util.List;

public class AppletsPage extends PageController {
    /**
     * Typed as the contract, but the constructor only accepts an Epth5Fragment.
     */
    public final AboutContract host;
    /**
     * Per-page copy of the applet's nav style, refreshed in initPage and onPageLoaded. The host's
     * initNavigator writes URL query values into it.
     */
    public NavStyleConfig navConfig;

    public AppletsBean applets;

    public AppletsPage(Epth5Fragment host, EJSBean bean, AppletsBean appletsBean, EJSWebView webView) {
        super(host, bean, appletsBean, webView);
        applets = appletsBean;
        this.host = host;
    }

    @Override
    public void onPageCreated() {
        // The JS OnPageCreated event fires only after both created and attached are set, only when
        // a handler is registered, and never in mini mode.
        if (created && attached) {
            if (jsBridge.hasCallback("OnPageCreated") && !isHostLoaded()) {
                jsBridge.firePageCreated();
            }
        }
    }


    @Override
    public void initPage(String redirectUrl) {
        super.initPage(redirectUrl);

        // Guarantees that applets and its navStyleConfig are non-null for everything that runs
        // after initPage.
        if (applets == null) {
            applets = AppletsBean.fromEpth5Bean(epth5Bean);
        }
        if (applets.navStyleConfig == null) {
            applets.navStyleConfig = NavStyleConfig.from(null);
        }
        // Copying keeps the host's per-page edits from changing applets.navStyleConfig itself.
        navConfig = applets.navStyleConfig.copy();//备份当前页面的导航配置
        // From here the base class's epth5Bean is the same object as applets.
        epth5Bean = applets;
    }

    @Override
    public void onPageFinish() {
        Activity activity = host.getPageControl().getActivity();
        // Registers the hosting activity under the appid before the base finish handling.
        if (activity instanceof AppletHost) {
            AppCore.register(applets.getAppid(), activity);
        }
        super.onPageFinish();
    }

    @Override
    public void onBackPressed() {
        // pendingBack is consumed once, and that back press finishes the whole applet through
        // AppCore instead of the normal back handling.
        if (pendingBack) {
            pendingBack = false;
            AppCore.finishApplet(getAppid());
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPageLoaded(String url) {
        // A plugin window config replaces the applet's nav style and this page's copy. The host
        // then re-initialises and styles the nav bar, and reload runs last so button visibility
        // reflects the now-ready page.
        PluginJsonBean pluginJson = pluginHost.readPluginJson();
        if (pluginJson != null) {
            PluginJsonBean.WindowConfig windowConfig = pluginJson.getWindow();
            applets.navStyleConfig = NavStyleConfig.from(windowConfig);
            navConfig = applets.navStyleConfig.copy();
        }
        host.initNavigator();
        host.setNavStyle(navConfig);
        super.onPageLoaded(url);
        host.reload();
    }

    @Override
    public void openPage() {
        // Order matters here: loadEpth5Menu builds the floating buttons before initNavigator and
        // setNavStyle, because applyNavStyle restyles those buttons.
        initPage(ejsBean.pageUrl);
        host.loadEpth5Menu();
        this.host.initNavigator();
        this.host.setNavStyle(navConfig);

        // Mini mode opens through openEpth5Page. Otherwise a parsed Epth5 URI takes precedence
        // over loading pageUrl directly.
        if (this.host.isLoaded()) {
            this.openEpth5Page();
        } else {
            if (applets.epth5UriBean != null) {
                openUriBean();
                return;
            }
            loadUrl(ejsBean.pageUrl);
        }
    }

    public void closeWebLoader() {
        Activity activity = host.getPageControl().getActivity();
        // A host that is not an Epth5AppletsWebLoader is simply finished.
        if (!(activity instanceof Epth5AppletsWebLoader)) {
            activity.finish();
            return;
        }
        Epth5AppletsWebLoader webloader = (Epth5AppletsWebLoader) activity;

        int taskId = webloader.getTaskId();
        List<Activity> stack = AppCore.taskStacks.get(taskId);
        int stackedSize = 0;
        if (stack != null) {
            stackedSize = stack.size();
        }

        List<Activity> activities = new ArrayList<>();
        activities.add(webloader);

        // If the task has no recorded stack, or this loader is not on top, only the loader is
        // force-finished.
        if (stackedSize <= 0 || stack.get(stackedSize - 1) != activity) {
            webloader.forceFinish();
        } else if (stackedSize > 1) {
            boolean webloaderIsBottom = webloader == stack.get(0);
            // Scans downward from just below the top. Example: the stack [Home, HostA(appid X),
            // Loader] with getAppid() equal to X adds HostA, and skips Home unless AppCore treats
            // it as an applet activity. That gives 2 of 3 entries, so HostA and the loader are
            // finished rather than recycled.
            for (int i = stack.size() - 2; i >= 0; i--) {
                Activity act = stack.get(i);
                if (act instanceof AppletHost) {
                    // An AppletHost at index 0 is collected only when the loader itself is also at
                    // index 0. Hosts with a different appid are never collected.
                    if (i != 0 || webloaderIsBottom) {
                        if (TextUtils.equals(((AppletHost) act).getAppId(), getAppid()))
                            activities.add(act);
                    }
                } else if (AppCore.isAppletActivity(act))
                    activities.add(act);
            }
            // When every stacked activity belongs to the applet, the loader is recycled rather
            // than finished.
            if (activities.size() == stack.size()) { //同级所有实例都能回退
                recycleLoader(webloader, activities);
                return;
            }

            // When the host's webloader control is empty, nothing is finished.
            if (host.getWebloaderControl().isEmpty()) {
                return;
            }

            // Activities already finishing are skipped; applet hosts are force-finished and others
            // finished normally.
            for (Activity finishAct : activities) {
                if (finishAct.isFinishing()) continue;
                if (finishAct instanceof AppletHost) {
                    ((AppletHost) finishAct).forceFinish();
                } else {
                    finishAct.finish();
                }
            }
        } else {
            // A stack holding only this loader goes straight to recycling.
            recycleLoader(webloader, activities);
        }
    }

    @Override
    public AppletsBean getApplets() {
        return applets;
    }

    public boolean isHostLoaded() {
        return host.isLoaded();
    }

    public void openEpth5Page() {
        PageControl pagecontrol = this.host.getPageControl();
        // Without an Epth5 URI the nav page is hidden and the header bar shows error page 3.
        if (applets == null || applets.epth5UriBean == null) {
            pagecontrol.getPage().hide();
            pagecontrol.getHeaderBar().showErrorPage(3);
            return;
        }
        Activity activity = pagecontrol.getActivity();
        // The slide animation and AppCore registration happen before the network check, so they
        // apply even when loading stops there.
        activity.overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right);
        //注册 Activity
        if (activity instanceof AppletHost) {
            AppCore.register(applets.getAppid(), activity);
        }
        //添加网络状态判断
        if (-1 == DeviceUtil.getNetworkType(pageFragment.getContext())
                && URLUtil.isNetworkUrl(ejsBean.pageUrl)) {
            // Reached when DeviceUtil reports network type -1 for a network URL. Error page 0 is
            // shown and the controller is not started.
            pagecontrol.getHeaderBar().showErrorPage(0);
            return;
        }
        startController(buildEpth5Bean(ejsBean.pageUrl));
    }


    public void recycleLoader(Epth5AppletsWebLoader activity, List<Activity> activities) {
        // When the loader reports it finished its idle task, nothing more is done.
        if (activity.finishTaskIfIdle()) {
            return;
        }
        PluginJsonBean info = pluginHost.readPluginJson();
        // A keepInMemory value of "dead" and an allowed, kept-alive plugin take the same steps:
        // reset AppCore, finish the collected activities, or force-finish the loader alone when at
        // most one is collected, then mark the loader loaded and cache it in AppCore.
        if (info != null && TextUtils.equals(info.getKeepInMemory(), "dead")) {
            AppCore.reset();
            if (activities != null && activities.size() > 1) {
                for (Activity finishAct : activities) {
                    if (finishAct.isFinishing()) continue;
                    if (finishAct instanceof AppletHost) {
                        ((AppletHost) finishAct).forceFinish();
                    } else {
                        finishAct.finish();
                    }
                }
            } else {
                activity.forceFinish();
            }
            activity.loaded = true;
            AppCore.cacheLoader(activity);
            return;
        }
        if (allowKeepAlive && pluginHost.isMemoryKept()) {
            AppCore.reset();
            if (activities != null && activities.size() > 1) {
                for (Activity finishAct : activities) {
                    if (finishAct.isFinishing()) continue;
                    if (finishAct instanceof AppletHost) {
                        ((AppletHost) finishAct).forceFinish();
                    } else {
                        finishAct.finish();
                    }
                }
            } else {
                activity.forceFinish();
            }
            activity.loaded = true;
            AppCore.cacheLoader(activity);
            return;
        }
        // In every other case the loader is moved to the background instead of being finished.
        activity.moveToBackground();
    }

    public void onClickClose() {
        // A registered OnClickMiniH5Close JS handler takes over closing completely, so the native
        // close path does not run.
        if (jsBridge.hasCallback("OnClickMiniH5Close")) {
            jsBridge.fireClickMiniH5Close();
        } else {
            this.closeWebLoader();
        }
    }
}
