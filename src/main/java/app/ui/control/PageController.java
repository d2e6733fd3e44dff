package app.ui.control;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebView;

import app.auth.refresh.NetworkTransformers;
import app.core.ejs.applet.cache.PluginCache;
import app.ejs.update.AppletUpdater;
import app.exception.ResultException;
import app.offline.WebLoaderControl;
import app.service.ServiceRegistry;
import app.ui.callback.BasePage;
import floatwindow.applet.AppCore;
import com.mobile.applet.core.cache.Epth5DetailStore;
import com.mobile.applet.host.manager.AppletHost;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.bean.PluginJsonBean;
import com.quaralia.ejs.h5applets.bean.AppletsBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the page of a BasePage. A plain address is loaded as it is; an applet link
 * ("h5://appid...") is opened from the applet's package: the detail is asked from the server,
 * the package is installed or updated by the AppletUpdater (its progress shown on the page's
 * loading view), and the entry page of the installed package is loaded. Failures go to the page
 * as error codes (BasePage.handleErrorCode). The pages opened here are kept as a stack.
 */
public class PageController extends WebLoaderControl implements PageInfo {

    public static final AtomicInteger pageIds = new AtomicInteger();

    public final BasePage pageFragment;
    public final int pageId = pageIds.incrementAndGet();
    public Epth5Bean epth5Bean;
    public AppletUpdater updater;

    /**
     * The applet's installed package; for a plain page one with no appid, which has no plugin.json.
     */
    public PluginCache pluginHost;

    /**
     * The pages (addresses) opened by this controller, the current one last.
     */
    public final List<String> pages = new ArrayList<>();

    /**
     * The address last handed to the web view as this controller's page.
     */
    public String entryUrl;

    /**
     * The page's DOM is loaded (DOMContentLoaded).
     */
    public boolean created = false;

    /**
     * The entry page has been resolved and handed to the web view.
     */
    public boolean attached = false;

    /**
     * The next back press exits the whole applet: set when the applet could not be opened.
     */
    public boolean pendingBack = false;

    /**
     * The applet's loader may be kept in memory when closed (it runs in a task of its own).
     */
    public boolean allowKeepAlive = false;

    /**
     * The last load failed, so a reload can retry it.
     */
    public boolean reloadable = false;

    public boolean ready = false;
    public boolean loaded = false;
    public boolean loading = false;
    public Disposable disposable;

    public PageController(BasePage host, EJSBean ejsBean, Epth5Bean epth5Bean, EJSWebView webView) {
        super(host, ejsBean, webView);
        this.pageFragment = host;
        this.epth5Bean = epth5Bean;
        bindApplet();
    }

    /**
     * The EJS container starts the page here.
     */
    @Override
    public void loadUrl() {
        openPage();
    }

    @Override
    public void initWebView() {
        super.initWebView();
        webView.setWebViewClient(new ControllerWebViewClient());
    }

    @Override
    public void setDomContentLoaded(boolean loaded) {
        super.setDomContentLoaded(loaded);
        created = loaded;
        onPageCreated();
    }

    @Override
    public void onDomContentUnLoaded() {
        super.onDomContentUnLoaded();
        created = false;
    }

    @Override
    public void destroy() {
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.destroy();
    }

    @Override
    public String getAppid() {
        if (epth5Bean != null) {
            return epth5Bean.getAppid();
        }
        Epth5UriBean uriBean = ejsBean != null ? Epth5UriBean.parse(ejsBean.pageUrl) : null;
        return uriBean != null ? uriBean.getAppid() : "";
    }

    public Epth5Bean getEpth5Bean() {
        return epth5Bean;
    }

    public AppletsBean getApplets() {
        return AppletsBean.fromEpth5Bean(epth5Bean);
    }

    /**
     * Null for a plain page.
     */
    public AppletUpdater getUpdater() {
        return updater;
    }

    public int getPageId() {
        return pageId;
    }

    /**
     * The entry page has been resolved and handed to the web view.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * True when this page was started inside an applet that was already loaded (startController),
     * rather than as the applet's own entry.
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * True while the host app's own task still has activities.
     */
    public boolean isStackAlive() {
        List<Activity> activities = AppCore.taskStacks.get(ServiceRegistry.requireService(ICommonInfoProvider.class).getMainTaskId());
        return activities != null && !activities.isEmpty();
    }

    public boolean hasPage() {
        return !pages.isEmpty();
    }

    /**
     * Goes back one page: in the web view's history while it has one, else off the stack.
     */
    public void popPage() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else if (!pages.isEmpty()) {
            pages.remove(pages.size() - 1);
        }
    }

    /**
     * Reports to the page whether the applet's package is being prepared (its progress shows).
     */
    public void setLoadingState(boolean loading) {
        this.loading = loading;
        pageFragment.setProgressVisible(loading);
    }

    /**
     * Prepares the page for url: without an applet bean one is built from url (empty for a
     * plain address); the page goes on the stack.
     */
    public void initPage(String redirectUrl) {
        if (epth5Bean == null) {
            epth5Bean = buildEpth5Bean(redirectUrl);
            if (epth5Bean == null) {
                epth5Bean = new Epth5Bean();
            }
        } else if (epth5Bean.epth5UriBean == null) {
            epth5Bean.epth5UriBean = Epth5UriBean.parse(redirectUrl);
        }
        bindApplet();
        Activity activity = pageFragment.getActivity();
        allowKeepAlive = activity instanceof Epth5AppletsWebLoader && ((Epth5AppletsWebLoader) activity).isRamAlive();
        pages.add(redirectUrl);
    }

    /**
     * An applet link opens from the applet's package, any other address loads as it is.
     */
    public void openPage() {
        initPage(ejsBean.pageUrl);
        if (epth5Bean.epth5UriBean != null) {
            openUriBean();
            return;
        }
        loadUrl(ejsBean.pageUrl);
    }

    /**
     * The bean of the applet url links to, with the detail last stored for it; a plain address
     * is a page of the current applet.
     */
    public Epth5Bean buildEpth5Bean(String url) {
        Epth5UriBean uriBean = Epth5UriBean.parse(url);
        if (uriBean == null) {
            return epth5Bean;
        }
        Epth5Bean bean = new Epth5Bean();
        bean.epth5UriBean = uriBean;
        bean.epth5Detail = Epth5DetailStore.query(uriBean.getAppid(), uriBean.isDebug()).getDetail();
        return bean;
    }

    /**
     * Starts the page as one more page of an applet that is already loaded: an applet link still
     * goes through its package, any other address loads as it is.
     */
    public void startController(Epth5Bean bean) {
        loaded = true;
        if (bean != null && bean != epth5Bean) {
            epth5Bean = bean;
            bindApplet();
        }
        if (Epth5UriBean.parse(ejsBean.pageUrl) != null) {
            openUriBean();
        } else {
            onPageLoaded(ejsBean.pageUrl);
        }
    }

    /**
     * Asks the server for the applet's detail, installs or updates its package and loads the
     * entry page. Without the server an installed package still opens.
     */
    public void openUriBean() {
        if (disposable != null) {
            disposable.dispose();
        }
        final Epth5Bean bean = epth5Bean;
        ready = false;
        pageFragment.refreshLoading();
        setLoadingState(true);
        if (pageFragment.getActivity() instanceof AppletHost) {
            AppCore.register(getAppid(), pageFragment.getActivity());
        }
        if (bean.epth5Detail != null) {
            pageFragment.updateTitle(bean.epth5Detail);
        }
        disposable = updater.processDetail(updater.unwrapResponse(updater.requestDetail(false, bean).compose(NetworkTransformers.applyDefault())))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!result.isSuccess()) {
                        onOpenFailed(result.code);
                        return;
                    }
                    IEpth5DetailBean detail = result.data;
                    if (detail != null) {
                        bean.epth5Detail = detail;
                        if (detail instanceof Epth5DetailBean) {
                            Epth5DetailStore.save((Epth5DetailBean) detail, bean.isDebug());
                        }
                        pageFragment.updateTitle(detail);
                    }
                    openInstalled();
                }, throwable -> {
                    if (throwable instanceof ResultException) {
                        onOpenFailed(((ResultException) throwable).getCode());
                    } else if (pluginHost.isInstalled()) {
                        openInstalled();
                    } else {
                        onOpenFailed(-1);
                    }
                });
    }

    /**
     * Loads the entry page of the installed package: the page the link's path names when the
     * package has it, else its indexURL, with the link's query and fragment.
     */
    public void openInstalled() {
        setLoadingState(false);
        PluginJsonBean pluginJson = pluginHost.readPluginJson();
        if (pluginJson == null || TextUtils.isEmpty(pluginJson.getIndexURL())) {
            onOpenFailed(-1);
            return;
        }
        if (!updater.isMinVersionSupported(pluginJson)) {
            onOpenFailed(-11);
            return;
        }
        Epth5UriBean uriBean = epth5Bean.epth5UriBean;
        String url;
        if (URLUtil.isNetworkUrl(pluginJson.getIndexURL())) {
            url = pluginJson.getIndexURL();
        } else {
            File page = null;
            if (!TextUtils.isEmpty(uriBean.path) && !"/".equals(uriBean.path)) {
                page = new File(pluginHost.getAppDir(), uriBean.path);
            }
            if (page == null || !page.isFile() || !isInside(new File(pluginHost.getAppDir(), "."), page)) {
                page = new File(pluginHost.getAppDir(), pluginJson.getIndexURL());
            }
            url = Uri.fromFile(page).toString();
        }
        if (!TextUtils.isEmpty(uriBean.query)) {
            url += (url.contains("?") ? "&" : "?") + uriBean.query;
        }
        if (!TextUtils.isEmpty(uriBean.fragment)) {
            url += "#" + uriBean.fragment;
        }
        onPageLoaded(url);
    }

    private static boolean isInside(File dir, File file) {
        try {
            return file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The applet could not be opened: the page shows why, and back leaves the applet.
     */
    public void onOpenFailed(int code) {
        pendingBack = true;
        reloadable = true;
        pageFragment.handleErrorCode(code);
    }

    /**
     * The entry page is known: it goes to the web view.
     */
    public void onPageLoaded(String url) {
        ready = true;
        attached = true;
        pendingBack = false;
        entryUrl = url;
        loadUrl(url);
        onPageCreated();
    }

    /**
     * Tells the page it was created (OnPageCreated) once its DOM is loaded and it was handed to
     * the web view.
     */
    public void onPageCreated() {
        if (created && attached && jsBridge.hasCallback("OnPageCreated")) {
            jsBridge.firePageCreated();
        }
    }

    /**
     * A page finished loading in the web view.
     */
    public void onPageFinish() {
        setLoadingState(false);
    }

    /**
     * Back steps back one page; with none left the page's activity closes.
     */
    public void onBackPressed() {
        popPage();
        if (!hasPage()) {
            Activity activity = pageFragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Loads the page again; an applet entry goes through its package again.
     */
    public void reload() {
        ready = false;
        attached = false;
        created = false;
        if (!loaded && epth5Bean != null && epth5Bean.epth5UriBean != null) {
            openUriBean();
        } else {
            loadUrl(TextUtils.isEmpty(entryUrl) ? ejsBean.pageUrl : entryUrl);
        }
    }

    /**
     * Package and updater of the applet the bean names.
     */
    public void bindApplet() {
        String appid = getAppid();
        boolean debug = epth5Bean != null && epth5Bean.isDebug();
        if (pluginHost != null && TextUtils.equals(pluginHost.appId, appid) && pluginHost.debug == debug) {
            return;
        }
        pluginHost = new PluginCache(appid, debug);
        updater = null;
        if (!TextUtils.isEmpty(appid)) {
            updater = new AppletUpdater(appid, debug, pluginHost);
            updater.addProgressListener(progress -> webView.post(() -> pageFragment.setLoadingProgress(progress)));
        }
    }

    /**
     * Tells the controller when its pages start, finish and fail.
     */
    public class ControllerWebViewClient extends LoaderWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!ERROR_PAGE_URL.equals(url)) {
                reloadable = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!ERROR_PAGE_URL.equals(url)) {
                onPageFinish();
            }
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            reloadable = true;
        }
    }
}
