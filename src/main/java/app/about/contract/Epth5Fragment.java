/*
 * Hosts an applet's web page inside a BasePage and drives the chrome around it. createController
 * builds the AppletsPage presenter, which then calls back into loadEpth5Menu, initNavigator,
 * setNavStyle and reload to build and style the navigation. Floating left and right buttons are
 * added once to the activity's RelativeLayout content container: reload decides whether they are
 * visible, and applyNavStyle recolors them together with the nav bar. The right button's more
 * action opens an about dialog that is filled from an app-center detail request. miniMode, set in
 * bindReloadListener, suppresses the loading and error views and makes the presenter open the page
 * through openEpth5Page.
 */
package app.about.contract;

import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import app.about.dialog.AboutActionDialog;
import app.api.remote.AppCenterHelper;
import floatwindow.applet.AboutActionRegistry;
import floatwindow.applet.AppCore;
import app.auth.refresh.NetworkTransformers;
import app.base.ApplicationHolder;
import app.base.task.TaskCallback;
import app.ejs.update.IconLoader;
import app.media.DensityUtil;
import app.media.DeviceUtil;
import com.app.base.net.observer.BaseDataObserver;
import app.core.ui.widget.nav.NavMoreListener;
import app.page.base.DefaultNavBar;
import app.page.base.Page;
import app.page.base.PageControl;
import app.service.ServiceRegistry;
import app.ui.control.PageController;
import app.ui.callback.BasePage;
import h5.applets.page.AppletsPage;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ejs.h5applets.bean.AppletsBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.service.IEjsLoadingViewProvider;
import com.quaralia.ejs.service.IEjsUrlProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.epth5.EPTH5NavLeftView;
import com.quaralia.ui.widget.epth5.EPTH5NavRightView;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class Epth5Fragment extends BasePage implements AboutContract {
    /**
     * Looked up once at construction and null when no implementation is registered, in which case
     * createLoadingViews inflates the built-in loading layout instead.
     */
    public final IEjsLoadingViewProvider loadingProvider;
    /**
     * Set from IconLoader's callback in updateTaskDescription. onDestroyView recycles it but does
     * not clear the field.
     */
    public Bitmap taskIcon;
    /**
     * Created once by loadEpth5Menu. reload dereferences both buttons, so reload must not run
     * before loadEpth5Menu has built them.
     */
    public EPTH5NavRightView rightNavView;
    public EPTH5NavLeftView leftNavView;
    /**
     * Created lazily by showAboutDialog and reused afterwards. refreshAboutText and onAboutAction
     * call it without a null check, so they need the dialog to exist.
     */
    public AboutActionDialog aboutDialog;
    /**
     * Holds the "added" field of the last successful detail response. An error response re-applies
     * this stored value, which stays null if no response has supplied it yet.
     */
    public String addedText;
    public AppletsPage appletsPage;
    /**
     * True when the task's top activity is an Epth5AppletsWebLoader and pageUrl does not parse as
     * an Epth5UriBean. isLoaded reports this flag; it shows the left button and suppresses the
     * loading and error views.
     */
    public boolean miniMode;
    /**
     * Nav bar set up by initNavigator. applyNavStyle dereferences it without a check, so
     * initNavigator must run first; AppletsPage keeps that order.
     */
    public Page navigator2;
    public boolean detailLoaded;

    /**
     * Rewrites pageUrl through the registered IEjsUrlProvider and writes the result back into the
     * caller's EJSBean before serializing it. The Epth5Bean is stored only when non-null.
     * ejsBean.pageStyle is read unconditionally, so ejsBean must be non-null.
     */
    public static Epth5Fragment newInstance4(EJSBean ejsBean, Epth5Bean bean) {
        Epth5Fragment fragment = new Epth5Fragment();
        Bundle args = new Bundle();
        IEjsUrlProvider urlProvider = ServiceRegistry.findService(IEjsUrlProvider.class);
        if (urlProvider != null && ejsBean != null) {
            ejsBean.pageUrl = urlProvider.resolveUrl(ejsBean.pageUrl);
        }
        args.putSerializable("bean", ejsBean);
        args.putInt("pageStyle", ejsBean.pageStyle);
        if (bean != null) {
            args.putSerializable("epth5bean", bean);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public Epth5Fragment() {
        this.detailLoaded = false;
        this.miniMode = false;
        this.loadingProvider = ServiceRegistry.findService(IEjsLoadingViewProvider.class);
    }

    @Override
    public void updateTitle(IEpth5DetailBean epth5DetailBean) {
        super.updateTitle(epth5DetailBean);
        String icon = "";
        if (epth5DetailBean instanceof Epth5DetailBean) {
            icon = ((Epth5DetailBean) epth5DetailBean).getIcon();
        }
        updateTaskDescription(epth5DetailBean.getAppid(), epth5DetailBean.getName(), icon);
    }

    public Bitmap getTaskIcon() {
        return this.taskIcon;
    }

    /**
     * Requests the applet's detail by appguid and feeds the response into the about dialog. It
     * returns quietly when no detail bean is known or no request could be built. The reply is
     * asynchronous, so both callbacks check for the dialog when the reply arrives.
     */
    public final void loadAppDetail() {
        IEpth5DetailBean detailBean = appletsPage.applets.epth5Detail;
        if (detailBean == null) {
            return;
        }
        final Observable call = AppCenterHelper.getApplicationDetail(detailBean.getAppguid());
        if (call == null) return;
        call.compose(NetworkTransformers.applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // When "added" is absent, addedText keeps its earlier value rather than being
                // cleared.
                if (data != null && data.has("added")) {
                    addedText = data.get("added").getAsString();
                }
                if (aboutDialog != null) {
                    aboutDialog.setParams(data);
                    aboutDialog.markActionAdded(addedText);
                }
            }

            @Override
            public void onError(int code, String message, JsonObject jsonObject) {
                // The error payload, possibly null, replaces the dialog params, while the last
                // known addedText is applied again.
                if (aboutDialog != null) {
                    aboutDialog.setParams(jsonObject);
                    aboutDialog.markActionAdded(addedText);
                }
            }
        });
    }

    public void updateTaskDescription(final String appid, final String menuName, final String iconUrl) {
        String menuname;
        // An empty or null name falls back to the application's app_name string.
        if (TextUtils.isEmpty(menuName)) {
            menuname = ApplicationHolder.requireApplication().getString(R.string.app_name);
        } else {
            menuname = menuName;
        }
        // ActivityManager.TaskDescription needs API 21, so older devices keep the default recents
        // entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Activity activity = getActivity();

            // Ids not registered with AppCore get no custom label or icon.
            if (AppCore.containsApplet(appid)) { //是小应用
                final String taskname = menuname;
                // The activity is captured before the asynchronous icon load, and both callbacks
                // check it for null. If the icon fails to load, the label is still set without an
                // icon.
                IconLoader.load(iconUrl, new TaskCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        taskIcon = bitmap;
                        if (activity != null) {
                            activity.setTaskDescription(new ActivityManager.TaskDescription(taskname, bitmap));
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        if (activity != null) {
                            activity.setTaskDescription(new ActivityManager.TaskDescription(taskname));
                        }
                    }
                });
            }
        }
    }

    public void showAboutDialog(JsonObject data) {
        // While the presenter is not ready nothing happens and no dialog is created, so the next
        // tap on more tries again.
        boolean isPageReady = appletsPage.isReady();
        if (!isPageReady) {
            return;
        }
        if (aboutDialog == null) {
            aboutDialog = AboutActionDialog.newInstance(appletsPage, data);
            // A chosen action is routed through onAboutAction, which also dismisses the dialog.
            aboutDialog.setOnActionClickListener(action -> onAboutAction(action));
        }
        if (aboutDialog != null) {
            // data is applied again even to a dialog just built from it, so later calls with new
            // JSON refresh the reused instance before it is shown.
            aboutDialog.setParams(data);
            aboutDialog.show(getFragmentManager(), "epth_about_dialog");
        }
    }

    public void refreshAboutText(String text) {
        // Requires that showAboutDialog has already created the dialog.
        aboutDialog.markActionAdded(text);
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setNavStyle(NavStyleConfig config) {
        applyNavStyle(config, true);
    }

    @Override
    public boolean isLoaded() {
        return this.miniMode;
    }

    @Override
    public AppletsPage getPresenter() {
        return this.appletsPage;
    }


    @Override
    public void clearPageControl() {
        super.clearPageControl();
        // The error view is hidden as well as the base page control being cleared.
        if (this.errorView != null) {
            this.errorView.setVisibility2(View.GONE);
        }
    }

    @Override
    public PageController createController(Epth5Bean bean) {
        // Keeps the presenter in appletsPage, which getPresenter, reload and the about dialog all
        // read later.
        appletsPage = new AppletsPage(this, this.bean, AppletsBean.fromEpth5Bean(bean), wv);
        return appletsPage;
    }


    @Override
    public void reload() {
        NavStyleConfig navConfig = null;
        if (appletsPage.applets != null) {
            navConfig = appletsPage.applets.navStyleConfig;
        }
        boolean isPageReady = appletsPage.isReady();

        boolean leftvIsShow = this.miniMode;
        boolean rightvIsShow = true;
        if (TextUtils.equals(".workflow", epth5AppletsWebLoader.getEpth5Bean().epth5UriBean.getEpth5Tag())) {
            rightvIsShow = false;
        } else if (this.miniMode || isPageReady) {
            if (navConfig != null && TextUtils.equals(navConfig.getNavigationBarToolBarStyle(), "hidden")) {
                rightvIsShow = false;
                leftvIsShow = false;
            }
        }
        leftNavView.setVisibility(leftvIsShow ? View.VISIBLE : View.INVISIBLE);
        rightNavView.setVisibility(rightvIsShow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void createLoadingViews() {
        FrmBaseActivity activity = (FrmBaseActivity) pageControl.getActivity();
        RelativeLayout parent = (RelativeLayout) activity.pageControl.getContentContainer();
        if (loadingProvider != null && loadingProvider.getLoadingView() != null) {
            loadingView = loadingProvider.getLoadingView();
        } else {
            View loadingLayout = LayoutInflater.from(activity).inflate(R.layout.ejs_epth5_loading2, parent, false);
            parent.addView(loadingLayout);
            loadingView = new DefaultLoadingView(loadingLayout);
        }
        View errorLayout = LayoutInflater.from(activity).inflate(R.layout.ejs_epth5_loading_fail, parent, false);
        parent.addView(errorLayout);
        errorView = new ErrorView(errorLayout);
        // Both views start hidden; refreshLoading shows the loading view and onLoadFailed shows
        // the error view.
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility2(View.GONE);
    }

    @Override
    public EPTH5NavRightView getEpth5NavRightView() {
        return this.rightNavView;
    }

    @Override
    public void bindReloadListener() {
        Activity activity = getActivity();
        // With no activity, bean or pageUrl, it shows a data-error toast, finishes the activity if
        // one exists, and skips all binding.
        if (activity == null || this.bean == null || bean.pageUrl == null) {
            getPageControl().showErrorToast(getPageControl().getContext().getString(R.string.status_data_error));
            if (activity != null) activity.finish();
            return;
        }
        try {
            // Computed before the base binding so that refreshLoading, onLoadFailed and isLoaded
            // see the final value. Any exception from the lookup or the parse falls back to false.
            this.miniMode = AppCore.getTopOfTask(activity.getTaskId()) instanceof Epth5AppletsWebLoader
                    && Epth5UriBean.parse(getEJSBean().pageUrl) == null;
        } catch (Exception e) {
            e.printStackTrace();
            this.miniMode = false;
        }
        super.bindReloadListener();
        if (errorView != null) {
            // Retry shows the loading view first, then asks the controller to reload.
            errorView.reloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshLoading();
                    controller.reload();
                }
            });
        }
    }

    @Override
    public void initNavigator() {
        // The nav bar is resolved once. It reuses the page control's current page, otherwise
        // installs a new DefaultNavBar so that navigator2 is never null afterwards.
        if (this.navigator2 == null) {
            this.navigator2 = this.pageControl.getPage();
        }
        if (this.navigator2 == null) {
            DefaultNavBar defaultNavBar = new DefaultNavBar(getContext(), this);
            navigator2 = defaultNavBar;
            this.pageControl.setPage(defaultNavBar);
        }
        String pageUrl = this.bean.pageUrl;
        if (pageUrl == null) {
            return;
        }
        Uri uri = Uri.parse(pageUrl);
        if (!TextUtils.isEmpty(this.bean.pageUrl) && this.bean.pageUrl.contains("#") &&
                !TextUtils.isEmpty(uri.getFragment())) {
            //Fragment非空才解析
            uri = Uri.parse(uri.getFragment());
        }
        // getQueryParameter only works on hierarchical URIs and throws on opaque ones. The block
        // is also skipped when there is no page or presenter.
        if (this.pageControl != null && uri != null && uri.isHierarchical() &&
                this.pageControl.getPage() != null && this.getPresenter() != null) {
            NavStyleConfig navConfig = this.getPresenter().navConfig;
            // A missing config is replaced by a default one stored on the presenter, so that
            // setNavStyle later applies these URL values.
            if (navConfig == null) {
                navConfig = NavStyleConfig.from(null);
                this.getPresenter().navConfig = navConfig;
            }
            navConfig.setNavigationBarTextStyle(uri.getQueryParameter("ejs_nav_style"));
            String bgColor = uri.getQueryParameter("ejs_nav_bgcolor");
            // An empty ejs_nav_bgcolor keeps the existing background colour. The style, title and
            // navigation style are written even when their parameters are absent.
            if (!TextUtils.isEmpty(bgColor)) {
                navConfig.setNavigationBarBackgroundColor(bgColor);
            }
            this.pageControl.getPage().reset();
            navConfig.setNavigationBarTitleText(uri.getQueryParameter("ejs_pagetitle"));
            navConfig.setNavigationStyle(uri.getQueryParameter("ejs_pagestyle"));
        }
        // The status-bar and webview-background settings are applied from the same URI even when
        // the query block above was skipped.
        initUriReserveStatusbar(uri);
        initWvBgColor(uri);
    }

    @Override
    public void refreshLoading() {
        super.refreshLoading();
        // In miniMode the base refresh still runs but the loading view stays hidden.
        if (this.miniMode) {
            return;
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadEpth5Menu() {
        // Builds each floating button at most once, taking blue mode from the config's text style,
        // then always calls reload to set their visibility.
        NavStyleConfig navConfig = appletsPage.applets.navStyleConfig;
        boolean isBlueMode = false;
        if (navConfig != null) {
            isBlueMode = "blue".equalsIgnoreCase(navConfig.getNavigationBarTextStyle());
        }

        if (this.rightNavView == null) {
            NavMoreListener navMoreListener = new NavMoreListener() {
                @Override
                public void onMoreClick() {
                    // On the first tap the dialog is created with empty JSON, and loadAppDetail
                    // fills it in when the response arrives.
                    if (aboutDialog == null) {
                        showAboutDialog(new JsonObject());
                        Epth5Fragment.this.loadAppDetail(); //加载小应用基础数据
                        return;
                    }
                    // Later taps reopen the existing dialog, but only while the presenter is
                    // ready.
                    boolean isPageReady = getPresenter().isReady();
                    if (!isPageReady) {
                        return;
                    }
                    aboutDialog.show(getChildFragmentManager(), "epth_about_dialog");
                }

                @Override
                public void onCloseClick() {
                    // Close is handed to the presenter, which lets a JS handler take over or else
                    // closes the loader.
                    getPresenter().onClickClose();
                }
            };
            rightNavView = new EPTH5NavRightView(getActivity(), isBlueMode, navMoreListener);
            FrmBaseActivity activity = (FrmBaseActivity)getPageControl().getActivity();
            //包裹一层layout
            FrameLayout parent = new FrameLayout(activity);
            // The button is centred in a wrapper that is 50 dp high, aligned
            // top-right below the status bar with a 10 dp margin.
            FrameLayout.LayoutParams wrParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            // Centring the button inside a wrap-content FrameLayout lets the 50 dp-high wrapper
            // centre it vertically.
            wrParams.gravity = Gravity.CENTER;
            parent.addView(this.rightNavView, wrParams);
            //包裹一层RelativeLayout
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    -2, DensityUtil.dp2px(50.0F));
            // The width of -2 equals WRAP_CONTENT, so the wrapper is only as wide as the button.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            //状态栏高度
            params.topMargin = DeviceUtil.getStatusBarHeight(activity);
            //右侧
            params.rightMargin = DensityUtil.dp2px(activity, 10.0F);

            RelativeLayout pageLayout = (RelativeLayout) activity.pageControl.getContentContainer();
            pageLayout.addView(parent, params);
        }

        if (this.leftNavView == null) {
            NavMoreListener navMoreListener = new NavMoreListener() {
                @Override
                public void onMoreClick() {
                    // The left button's primary action acts as a nav-bar back press.
                    onNbBack();
                }
                @Override
                public void onCloseClick() {
                    // Works only when AppCore counts no activities for this appid. It then steps
                    // the webview back to the start of its history, firing the OnClickNbBack JS
                    // callback after each step when one is registered.
                    if (AppCore.countActivities(getPresenter().getAppid()) != 0) return;
                    WebView webView = getEjsWebView();
                    while (webView.canGoBack()) {
                        webView.goBack();
                        if (control != null
                                && control.jsBridge.hasCallback("OnClickNbBack")) {
                            control.jsBridge.fireClickNbBack();
                        }
                    }
                }
            };
            this.leftNavView = new EPTH5NavLeftView(getActivity(), isBlueMode, navMoreListener);
            // The button starts INVISIBLE, and reload below decides whether it shows.
            this.leftNavView.setVisibility(View.INVISIBLE);
            FrmBaseActivity activity = (FrmBaseActivity)getPageControl().getActivity();
            //包裹一层layout
            FrameLayout parent = new FrameLayout(activity);
            FrameLayout.LayoutParams wrParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            wrParams.gravity = Gravity.CENTER;
            parent.addView(this.leftNavView, wrParams);
            //包裹一层RelativeLayout
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    -2, DensityUtil.dp2px(activity, 50.0F));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            //状态栏高度
            params.topMargin = DeviceUtil.getStatusBarHeight(activity);
            //左侧
            params.leftMargin = DensityUtil.dp2px(activity, 10.0F);

            RelativeLayout pageLayout = (RelativeLayout) activity.pageControl.getContentContainer();
            pageLayout.addView(parent, params);
        }
        reload();
    }

    @Override
    public void applyNavStyle(NavStyleConfig navConfig, boolean titleUpdate) {
        if (navConfig == null) {
            navConfig = NavStyleConfig.from(null);
        }
        if (titleUpdate) {
            navigator2.setTitle(navConfig.getNavigationBarTitleText());
        }
        String style = navConfig.getNavigationBarTextStyle();
        // "blue" gives a white title, status-bar mode false and a white back icon. "white" gives a
        // black title, mode true and a text_blue back icon. Any other style leaves these
        // unchanged. The comparison ignores case.
        if ("blue".equalsIgnoreCase(style)) {
            this.navigator2.setTitleColor(R.color.white);
            PageControl page = this.pageControl;
            if (page != null) {
                page.setStatusBarMode(false);
            }
            this.navigator2.getViewHolder().leftImage.setColorFilter(ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.white));
        } else if ("white".equalsIgnoreCase(style)) {
            this.navigator2.setTitleColor(R.color.black);
            PageControl page = this.pageControl;
            if (page != null) {
                page.setStatusBarMode(true);
            }
            this.navigator2.getViewHolder().leftImage.setColorFilter(ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.text_blue));
        }

        String backgroundColor = navConfig.getNavigationBarBackgroundColor();
        String textStyle = navConfig.getNavigationBarTextStyle();
        // With no explicit colour, the background follows the text style: "blue" gives text_blue
        // and "white" gives white; other styles leave the background unchanged. An explicit
        // six-character value gains a "#", so "1E90FF" becomes "#1E90FF", while any other length
        // is passed through as given.
        if (TextUtils.isEmpty(backgroundColor)) {
            if ("blue".equalsIgnoreCase(textStyle)) {
                this.navigator2.setBackground(R.color.text_blue);
            } else if ("white".equalsIgnoreCase(textStyle)) {
                this.navigator2.setBackground(R.color.white);
            }
        } else {
            if (backgroundColor.length() == 6) {
                backgroundColor = "#" + backgroundColor;
            }
            this.navigator2.setBackground(backgroundColor);
        }
        // The floating buttons are restyled to match, if they have been built.
        boolean isBlueMode = "blue".equalsIgnoreCase(navConfig.getNavigationBarTextStyle());
        if (this.rightNavView != null) {
            this.rightNavView.setStyle(isBlueMode);
        }
        if (this.leftNavView != null) {
            this.leftNavView.setStyle(isBlueMode);
        }
        // A "custom" navigation style hides the nav bar. An ejsReserveStatusbar value that is
        // already set is kept; otherwise the status-bar space is reserved according to
        // layoutFromStatusBar and recorded as "1" or "0".
        if ("custom".equalsIgnoreCase(navConfig.getNavigationStyle())) {
            this.navigator2.hide();
            if (ejsReserveStatusbar == null) {
                if (navConfig.layoutFromStatusBar()) {
                    ejsReserveStatusbar = "1";
                    this.reserveStatusbar(true);
                } else {
                    ejsReserveStatusbar = "0";
                    this.reserveStatusbar(false);
                }
            }
        } else {
            this.navigator2.show();
        }

        // The back button is shown or hidden on every call, independent of the style.
        if (navConfig.showNavigationBarBack()) {
            this.navigator2.showBackButton();
        } else {
            this.navigator2.hideBackButton();
        }
    }

    @Override
    public void onDestroyView() {
        // The task icon is recycled before the base teardown.
        Bitmap icon = this.taskIcon;
        if (icon != null && !icon.isRecycled()) {
            icon.recycle();
        }
        super.onDestroyView();
        // threadPool is static on IconLoader. This shuts down its executor, cancelling queued icon
        // loads of any caller, and clears the field.
        if (IconLoader.threadPool != null) {
            IconLoader.threadPool.executor.shutdownNow();
            IconLoader.threadPool = null;
        }
    }

    @Override
    public void reserveStatusbar(boolean header) {
        super.reserveStatusbar(header);
    }

    @Override
    public void onLoadFailed() {
        // In miniMode a load failure is ignored completely, including the base handling.
        if (this.miniMode) {
            return;
        }
        super.onLoadFailed();
        if (this.errorView != null) {
            this.errorView.setVisibility2(View.VISIBLE);
        }
    }

    public void onAboutAction(AboutActionBean action) {
        // The action goes to the globally registered listener, if any, together with this fragment
        // and the applet bean. The dialog is dismissed in either case.
        AboutActionRegistry.ActionClickListener actionClickListener = AboutActionRegistry.getClickListener();
        if (actionClickListener != null) {
            actionClickListener.onAction(this, appletsPage.getApplets(), action);
        }
        aboutDialog.dismiss();
    }

    public EPTH5NavLeftView getLeftNavView() {
        return this.leftNavView;
    }
}
