/*
 * Drives one embedded web page through its load cycle on behalf of an EjsPageHost: it starts a
 * load timeout and a loading spinner when a page starts, and it clears both when the page finishes
 * or fails. It drives a progress bar that creeps forward between the real progress reports. It
 * keeps its own list of visited URLs to decide how the back and close controls look. In single
 * sign-on setups it writes session cookies into the WebView and rewrites authorize links. When the
 * oauth2 login URL is hit, it refreshes the token and reloads the page. Local image URLs are
 * served through a pipe that is filled once the image has loaded.
 */
package app.offline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.result.ApiResult;
import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.media.DensityUtil;
import app.media.DeviceUtil;
import app.base.util.image.BitmapUtil;
import com.app.base.common.util.NumberUtil;
import app.about.contract.Epth5Fragment;
import app.ejs2.EjsPageHost;
import app.ejs2.handler.FileChooserHandler;
import app.ejs.core.web.WebViewCallback;
import app.ui.control.PageController;
import app.ui.control.PageInfo;
import app.ui.callback.CardPage;
import app.ui.callback.FullPage;
import app.ui.callback.NavBarHost;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;
import app.page.base.HeaderBar;
import app.page.base.Page;
import app.page.base.PageControl;
import app.ui.phone.SimCallHelper;
import app.net.OkHttpUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import org.greenrobot.eventbus.EventBus;

import com.quaralia.ejs.R;
import com.quaralia.ejs.epth5.bean.PluginJsonBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PageWebClient implements WebViewCallback {

    /**
     * The page this client serves; most callbacks reach the header bar, progress bar and web view
     * through it.
     */
    public EjsPageHost host;

    public FileChooserHandler resourceHandler;
    /**
     * Created lazily by showLoading and added once to the host's content layout; it is reused for
     * every later show or hide.
     */
    public ImageView loadingView;
    /**
     * Non-null only while a load timeout is pending; scheduleLoadTimeout, cancelTimer and the
     * timer task itself all reset it.
     */
    public Timer loadTimer;
    public Context context;
    public ProgressListener progressListener;
    /**
     * Resolved once when the object is built; it supplies the authorize mode ("cookie" or
     * "token"), feature flags and the stored token JSON.
     */
    public final ICommonInfoProvider infoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    /**
     * Suffixes matched case-insensitively by isImageUrl to decide which localhost requests are
     * served as images.
     */
    public String[] imageExtensions = {".bmp", ".dib", ".gif", ".jfif", ".jpe", ".jpeg",
            ".jpg", ".png", ".tif", ".tiff"};

    /**
     * URLs this client counts as navigation steps; it is cleared whenever the WebView has no back
     * entry, and updateNavBar reads its second-to-last entry.
     */
    public List<String> history = new ArrayList<>();
    /**
     * Delay in milliseconds before a page that has not finished is replaced by the error page.
     */
    public int timeoutMs = 20000;
    /**
     * SSO server base with any "rest" suffix removed, so that it ends in "/" and can be joined
     * with "login/..." or "rest/oauth2/...". It stays "" unless the "sso" feature is on.
     */
    public String oauthRestUrl = "";
    /**
     * Last authorize link seen in shouldOverrideUrlLoading; after a token refresh it is reloaded
     * in place of the page URL.
     */
    public String authorizeUrl = "";
    /**
     * Null until the first history update at the bottom of the stack records whether the close
     * button was visible; later updates restore that state.
     */
    public Boolean toolbarVisible = null;

    /**
     * Last cookie strings built by syncCookies, in the form "name=value" with an optional
     * ";Path=...".
     */
    public String jsessionCookie = "";
    public String sidCookie = "";

    /**
     * Any earlier timeout is cancelled first, so only one timer is ever pending per client.
     */
    public final void scheduleLoadTimeout(final View view) {
        cancelTimer();
        if (loadTimer == null) {
            loadTimer = new Timer();
        }
        // The period argument of 1 ms never repeats the task, because the task cancels its own
        // timer on its first run.
        loadTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread only clears the timer; all view work is posted to the WebView's
                // thread.
                loadTimer.cancel();
                loadTimer.purge();
                loadTimer = null;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // On timeout the header shows its error page and the bar is pushed to 100,
                        // which hides it. The WebView then loads the local error page.
                        PageControl pageControl = host.getPageControl();
                        if (pageControl != null) {
                            pageControl.hideLoading();
                            HeaderBar headerBar = pageControl.getHeaderBar();
                            headerBar.showErrorPage(2);
                        }
                        updateProgress(100);
                        ((WebView) view).loadUrl(WebLoaderControl.ERROR_PAGE_URL);

                        showLoading(false);
                    }
                });
            }
        }, timeoutMs, 1);
    }

    /**
     * Only acts when the string resource ejs_show_card_loading is "1" and the host has both a card
     * view and a page control; otherwise it does nothing.
     */
    public final void showLoading(boolean show) {
        if (context == null) {
            return;
        }
        // The context is the application context taken in the constructor, so resources resolve
        // without an activity.
        boolean useLoading = "1".equals(context.getResources().getString(R.string.ejs_show_card_loading));
        if (useLoading && host.getCardView() != null && host.getPageControl() != null) {
            if (loadingView == null) {
                loadingView = new ImageView(context);
                loadingView.setImageResource(R.drawable.frm_loading_first);
                loadingView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 37f), DensityUtil.dp2px(context, 36f));
                // The 37x36 dp image is added only the first time; later calls just toggle it.
                layoutParams.addRule(13);
                ((RelativeLayout) host.getPageControl().findView(R.id.llContent)).addView(loadingView, layoutParams);
            }
            // The image resource is assumed to be an AnimationDrawable, and the cast would throw
            // if it were not; starting and stopping it runs the spinner animation.
            AnimationDrawable d = (AnimationDrawable) loadingView.getDrawable();
            if (loadingView != null && d != null) {
                if (show) {
                    loadingView.setVisibility(View.VISIBLE);
                    d.start();
                } else {
                    d.stop();
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    public final String stripQuery(String url) {
        int questionPos = 0;
        if (url.contains("?")) {
            questionPos = url.indexOf("?");
        }
        if (questionPos != 0) {
            url = url.substring(0, questionPos);
        }
        return url;
    }

    public String stripFragment(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("#")) {
            int sharpPos = url.indexOf("#");
            url = url.substring(0, sharpPos);
        }
        return url;
    }

    public final String stripJsessionId(String url) {
        int semicolonPos = 0;
        int questionPos = 0;
        if (url.contains(";")) {
            semicolonPos = url.indexOf(";");
        }

        if (url.contains("?")) {
            questionPos = url.indexOf("?");
        }
        if (semicolonPos != 0 && questionPos != 0 && semicolonPos < questionPos) {
            url = url.substring(0, semicolonPos) + url.substring(questionPos, url.length());
        }

        return url;
    }

    /**
     * Receives 0 when a page starts and 1 when it finishes, not percentages.
     */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    /**
     * The host must already have a page control here, since its context is read before anything
     * else.
     */
    public PageWebClient(EjsPageHost host) {
        this.host = host;
        this.resourceHandler = new FileChooseHandler(host);
        this.context = host.getPageControl().getContext().getApplicationContext();

        if (infoProvider.isFeatureEnabled("sso")) {
            oauthRestUrl = ConfigStore.INSTANCE.getString("oauth-rest-url");
            if (oauthRestUrl.endsWith("rest/")) {
                oauthRestUrl = oauthRestUrl.replace("rest/", "");
            } else if (oauthRestUrl.endsWith("rest")) {
                oauthRestUrl = oauthRestUrl.replace("rest", "");
            }
        }
        String restPath = ConfigStore.INSTANCE.getString("oauth-rest-path");
        // Login cookies are pushed into the WebView up front only in "cookie" authorize mode with
        // an oauth-rest-path configured.
        if (TextUtils.equals("cookie", infoProvider.getMobileAuthorizeMode()) && host.getEJSBean() != null && !TextUtils.isEmpty(restPath)) {
            syncCookies(host.getEJSBean().pageUrl);
        }
        // If the plugin JSON asks for its navigation bar layout to follow the status bar ("auto"),
        // a full-page host is told to reserve status bar space.
        if (host != null && host instanceof NavBarHost) {
            NavBarHost finalFragment = (NavBarHost) host;
            PageInfo pageInfo = finalFragment.getController();
            if (pageInfo != null && (pageInfo instanceof PageController)) {
                PluginJsonBean bean = ((PageController) pageInfo).pluginHost.readPluginJson();
                if (finalFragment != null && (finalFragment instanceof FullPage)) {
                    FullPage finalFrom = (FullPage) finalFragment;
                    if (bean != null && TextUtils.equals("auto", bean.getWindow().getNavigationBarLayoutFromStatusBar())
                            && finalFrom != null) {
                        finalFrom.ejsReserveStatusbar = "1";
                        finalFrom.reserveStatusbar(true);
                    }
                }
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Every SSL error cancels the request, so pages with certificate errors never load.
        sslErrorHandler.cancel();
    }

    @Override
    public EjsPageHost getHost() {
        return host;
    }

    @Override
    public FileChooserHandler getResourceHandler() {
        return resourceHandler;
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap bitmap) {
        // The listener hears 0 even for the error page, before that page is filtered out.
        if (progressListener != null) {
            progressListener.onProgress(0);
        }
        if (WebLoaderControl.ERROR_PAGE_URL.equals(url)) {
            return;
        }

        if (host.getPageControl() != null) {
            host.getPageControl().getHeaderBar().hideStatus();
        }

        // The timeout and spinner start only for real pages; loading the error page itself starts
        // neither.
        scheduleLoadTimeout(view);
        if (!(host instanceof CardPage)) { // 非卡片页面
            showLoading(true);
        }
    }

    @Override
    public void onReceivedTitle(String url, String title) {
        // 处理title为域名的情况
        try {
            Uri uri = Uri.parse(url);
            String domainSimple = uri.getHost();
            String protocol = uri.getScheme();
            boolean isTitleStartWithDomainSimple = !TextUtils.isEmpty(domainSimple) && title.startsWith(domainSimple);
            boolean isTitleStartWithDomain = title.startsWith(protocol + "://" + domainSimple);
            if (url == null || WebLoaderControl.ERROR_PAGE_URL.equals(url) || url.equals(title) || isTitleStartWithDomainSimple || isTitleStartWithDomain) { // 显示app自己的错误页面时不更新
                return;
            } else if (!url.contains("ejs_pagetitle") && !TextUtils.isEmpty(title) && !(host instanceof CardPage)) { // url带ejs_pagetitle时不覆盖title,卡片页面不设置title
                host.getPageControl().setTitle(title);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<String> getHistory() {
        return history;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressListener != null) {
            progressListener.onProgress(1);
        }

        // The event and the nav-bar host's hideLoading also run for the error page, so the loading
        // state clears however the load ended.
        EventBus.getDefault().post(new ApiResult(24592));
        if (host != null && host instanceof NavBarHost) {
            ((NavBarHost) host).hideLoading();
        }
        if (WebLoaderControl.ERROR_PAGE_URL.equals(url)) {
            return;
        }

        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // Cancelling here is what keeps a finished page from being replaced by the error page
        // later.
        cancelTimer();
        showLoading(false);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // 不能返回到初始页面
        if (!view.canGoBack()) {
            // At the first entry of the WebView's history, the first call stores the close
            // button's visibility. Later returns to the first entry put it back, because earlier
            // steps may have changed it in updateNavBar.
            if (host != null) {
                PageControl pageControl = host.getPageControl();
                if (pageControl != null) {
                    Page navBar = pageControl.getPage();
                    if (navBar != null) {
                        if (toolbarVisible == null) {
                            View closePageItem = navBar.getViewHolder().closeImage;
                            if (closePageItem != null) {
                                toolbarVisible = closePageItem.getVisibility() == View.VISIBLE;
                            }
                        } else {
                            if (toolbarVisible) {
                                navBar.showCloseButton();
                            } else {
                                navBar.hideCloseButton();
                            }
                        }
                    }
                }
            }
            // Both histories are reset together so that the root page is never a back target;
            // after this reset the list starts again from the current URL.
            view.clearHistory();
            history.clear();
        }

        // For a fragment URL, recordHistory needs an earlier entry with the same base. Right after
        // a reset the list is empty, so such a URL is not recorded.
        if (!isReload && url.contains("#")//记录h5加载的url历史，#后为h5自己跳转。
        ) {
            recordHistory(url);
        } else {
            addToHistory(url);
        }

        updateNavBar();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        if (isImageUrl(url) && url.startsWith("http://localhost/")) {
            try {
                url = url.replace("http://localhost/", "");
                if (url.startsWith("file/")) {
                    url = url.replace("file/", "file:///");
                } else if (url.startsWith("assets/")) {
                    url = url.replace("assets/", "assets://");
                }
                // The response is returned at once around the read end of the pipe. The bytes are
                // written later, when the target receives the bitmap, and the pipe is closed after
                // that write, or at once if the load fails.
                final PipedOutputStream output = new PipedOutputStream();
                PipedInputStream input = new PipedInputStream(output);
                // Glide loads asynchronously, so the WebView reads the pipe until the bitmap bytes
                // are written and the write end is closed.
                Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            try (output) {
                                output.write(BitmapUtil.toBytes(resource));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        try {
                            output.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The MIME type is always "image/png", whatever the requested extension.
                return new WebResourceResponse("image/png", "UTF-8", input);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String shouldOverrideUrlLoading(final WebView webView, String s) {
        // The prefix is stripped before dialing or texting, e.g. "tel:5551234" passes "5551234".
        // The empty string returned marks the URL as handled, and it is not loaded.
        if (s.startsWith("tel:")) {
            s = s.substring(4);
            SimCallHelper.callPhone(webView.getContext(), s);
            return "";
        }
        if (s.startsWith("sms:")) {
            s = s.substring(4);
            DeviceUtil.sendSms(webView.getContext(), s);
            return "";
        }

        // A hit on the SSO login URL is handled natively: a forced refreshToken runs through the
        // plugin router. Success reloads the remembered authorize link, or else the page URL,
        // after syncing cookies; failure shows the header error page.
        if (!"".equals(oauthRestUrl) && s.startsWith(oauthRestUrl + "login/oauth2login")) { //自动登录流程，通过refreshToken方法刷新token登录
            Map<String, String> params = new HashMap();
            params.put("method", "refreshToken");
            params.put("isautologout", "0");
            params.put("isforce", "1");
            PluginRouter.getInstance().invoke(context, "sso.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    // sso重新登录后，直接重定向本页面location.href = authorizeUrl，这样确保重新登录后返回的页面还是本页面
                    if (TextUtils.isEmpty(authorizeUrl)) {
                        webView.loadUrl(NumberUtil.formatUrl(syncCookies(host.getEJSBean().pageUrl)));
                    } else {
                        webView.loadUrl(NumberUtil.formatUrl(syncCookies(authorizeUrl)));
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject response) {
                    PageControl pageControl = host.getPageControl();
                    if (pageControl != null) {
                        HeaderBar headerBar = pageControl.getHeaderBar();
                        if (headerBar != null) {
                            headerBar.showErrorPage(1);
                        }
                    }
                }
            });
            return "";
        } else if (!"".equals(oauthRestUrl) && s.startsWith(oauthRestUrl + "rest/oauth2/authorize")) { // 记录authorize链接并同步登录cookie
            authorizeUrl = s;
            s = syncCookies(s);
        }

        // Only URLs that URLUtil accepts are passed through NumberUtil.formatUrl; anything else is
        // returned as is.
        if (URLUtil.isValidUrl(s)) {
            return NumberUtil.formatUrl(s);
        }

        return s;
    }

    @Override
    public void onReceivedError(WebView view, String url, int errorCode, String description) {

        // A missing favicon, and error -1 whose description is a suffix of "net::ERR_FAILED", are
        // ignored completely: the timer keeps running and no error is reported.
        if (url.endsWith("favicon.ico") && errorCode == 404) {
            return;
        }
        if (errorCode == -1 && "net::ERR_FAILED".endsWith(description)) {
            return;
        }
        host.getProgressBar().setProgress(0);
        if (host != null && host.getPageControl() != null) {
            host.getPageControl().hideLoading();
        }
        // Every other error is passed to the page's script side with the error code, URL and
        // description, whichever resource failed.
        Callback baseCallback = new Callback(String.valueOf(errorCode), host.getEjsWebView());
        baseCallback.applyNativeError(url, description);
        // Only a failure of the main page URL, with or without a trailing '/', replaces the page.
        // The URL is compared after decoding. Sub-resource failures leave the page in place.
        if (Uri.decode(url).equals(host.getEJSBean().pageUrl) || Uri.decode(url).equals(host.getEJSBean().pageUrl + "/")) {
            if (host instanceof NavBarHost) {
                ((NavBarHost) host).onLoadFailed();
            } else {
                PageControl pageControl = host.getPageControl();
                if (pageControl != null) {
                    HeaderBar headerBar = pageControl.getHeaderBar();
                    if (headerBar != null) {
                        headerBar.showErrorPage(3);
                    }
                }
                showLoading(false);
            }
            view.loadUrl(WebLoaderControl.ERROR_PAGE_URL);
        }
        // The timeout is cancelled for every reported error, including sub-resource ones.
        cancelTimer();
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Network images stay blocked until the page reports at least 80% loaded.
        if (newProgress >= 80 && view.getSettings().getBlockNetworkImage()) {
            view.getSettings().setBlockNetworkImage(false);
        }
        // Pending simulated ticks are dropped so that a real report takes over from the
        // simulation.
        progressHandler.removeCallbacksAndMessages(null);
        updateProgress(newProgress);
    }

    public final void recordHistory(String url) {
        if (history != null && history.size() > 0 && !TextUtils.isEmpty(url) && !WebLoaderControl.ERROR_PAGE_URL.equals(url)) {
            if (TextUtils.equals(url, history.get(history.size() - 1))) {
                return;
            }

            //去掉#后与history最后一个比较，地址相同将此url加入到history
            if (TextUtils.equals(stripFragment(url), stripFragment(history.get(history.size() - 1)))) {
                history.add(url);
            }
        }
    }

    /**
     * SSO server URLs and URLs carrying ";jsessionid=" are never recorded.
     */
    public final void addToHistory(String url) {
        if (!TextUtils.isEmpty(url) && !WebLoaderControl.ERROR_PAGE_URL.equals(url)) {
            if ((TextUtils.isEmpty(oauthRestUrl) || !url.startsWith(oauthRestUrl)) && !url.contains(";jsessionid=")) {
                if (!history.isEmpty() && stripJsessionId(url).startsWith(stripJsessionId(history.get(history.size() - 1)))) {
                    return;
                }
                // In "token" authorize mode the same prefix check also ignores the query, so URLs
                // that differ only in parameters are not added twice.
                if (TextUtils.equals("token", infoProvider.getMobileAuthorizeMode()) && history.size() > 0 && stripQuery(url).startsWith(stripQuery(history.get(history.size() - 1)))) {
                    return;
                }
                history.add(url);
            }
        }
    }

    /**
     * Can be called at any time; it does nothing when no timer is pending.
     */
    public final void cancelTimer() {
        if (loadTimer != null) {
            loadTimer.cancel();
            loadTimer.purge();
            loadTimer = null;
        }
    }

    /**
     * The match is on the whole string, so "a.PNG" matches but "a.png?v=1" does not.
     */
    public boolean isImageUrl(String imageUrl) {
        for (String ext : imageExtensions) {
            if (imageUrl.toLowerCase().endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public void updateNavBar() {
        if (host != null) {
            // Back navigation is offered only when the WebView can go back and the entry before
            // the current one is not a "/mobileoauth2login" page. A list of one or no entries
            // skips that lookup.
            if (host.getEjsWebView().canGoBack() && (history.size() <= 1 || !history.get(history.size() - 2).contains("/mobileoauth2login"))) {
                // On an Epth5Fragment the left nav view reflects the "hidden" toolbar style; other
                // hosts get the close button shown.
                if (host instanceof Epth5Fragment) {
                    Epth5Fragment ePtH5Fragment = (Epth5Fragment) host;
                    NavStyleConfig navStyleConfig = ePtH5Fragment.getPresenter().getApplets().navStyleConfig;
                    if (navStyleConfig != null && TextUtils.equals(navStyleConfig.getNavigationBarToolBarStyle(), "hidden")) {
                        ePtH5Fragment.getLeftNavView().setVisibility(View.INVISIBLE);
                    } else {
                        ePtH5Fragment.getLeftNavView().setVisibility(View.VISIBLE);
                    }
                } else {
                    if (host.getPageControl() != null && host.getPageControl().getPage() != null) {
                        host.getPageControl().getPage().showCloseButton();
                    }
                }
            } else {
                // With no back target, an Epth5Fragment hides its left nav view when the style is
                // "hidden" or the page has not loaded yet. Other hosts are left as they are.
                if (host instanceof Epth5Fragment) {
                    Epth5Fragment ePtH5Fragment = (Epth5Fragment) host;
                    NavStyleConfig navStyleConfig = ePtH5Fragment.getPresenter().getApplets().navStyleConfig;
                    if (navStyleConfig != null && TextUtils.equals(navStyleConfig.getNavigationBarToolBarStyle(), "hidden")) {
                        ePtH5Fragment.getLeftNavView().setVisibility(View.INVISIBLE);
                    }

                    if (!ePtH5Fragment.isLoaded()) {
                        ePtH5Fragment.getLeftNavView().setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Sets JSESSIONID and sid cookies for the URL from the stored token, and returns the URL,
     * rewritten for authorize links. It has no effect outside "cookie" mode, for empty URLs or for URLs off the
     * app's own server.
     */
    public final String syncCookies(String url) {
        if (!TextUtils.isEmpty(url) && TextUtils.equals("cookie", infoProvider.getMobileAuthorizeMode()) && OkHttpUtil.isAppServer(url)) {
            // Older platforms need a CookieSyncManager instance before CookieManager is used.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(context);
            }
            String jsessionid = infoProvider.getTokenJson().optString("jsessionid");
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            String restPath = ConfigStore.INSTANCE.getString("oauth-rest-path");
            if (TextUtils.isEmpty(restPath)) {
                jsessionCookie = "JSESSIONID" + "=" + jsessionid;
                sidCookie = "sid" + "=" + jsessionid;
            } else {
                // The configured path is normalized to have slashes at both ends, e.g. "api/rest"
                // becomes "/api/rest/".
                if (!restPath.startsWith("/")) {
                    restPath = "/" + restPath;
                }
                if (!restPath.endsWith("/")) {
                    restPath = restPath + "/";
                }
                jsessionCookie = "JSESSIONID" + "=" + jsessionid + ";Path=" + restPath;
                sidCookie = "sid" + "=" + jsessionid + ";Path=" + restPath;
            }
            cm.setCookie(url, jsessionCookie);
            cm.setCookie(url, sidCookie);
            // Cookies are flushed to storage before returning, so the next load of the URL sends
            // them.
            if (Build.VERSION.SDK_INT >= 21) {
                cm.flush();
            } else {
                CookieSyncManager.createInstance(ApplicationHolder.requireApplication());
                CookieSyncManager.getInstance().sync();
            }
            boolean resetAuthorize = url.contains("authorize");
            if (resetAuthorize) {
                url = url.replace("authorize", "authorize;jsessionid=" + jsessionid) + "&sid=" + jsessionid;
            }
        }
        return url;
    }

    /**
     * 处理进度条
     */
    public Handler progressHandler = new Handler() {
        // Each message carries arg1 = -1 and is posted by updateProgress, so the handler drives
        // the simulated progress loop on the Looper of the thread that built this client.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateProgress(msg.arg1);
        }
    };

    /**
     * Card hosts never show progress.
     */
    public final void updateProgress(int newProgress) {
        if (host.getCardView() != null) { // 卡片不显示
            return;
        }
        ProgressBar progressBar = host.getProgressBar();
        int mProgress = progressBar.getProgress();
        // A simulated tick (-1), or a real value that is not ahead of the bar, moves the bar
        // forward: by 2 below 90, by 1 from 90 to 95, and not at all above 95. At the last case
        // the loop stops, so a simulation starting at 40 climbs to 90 and ends at 96.
        if (newProgress == -1 || newProgress <= mProgress) { // 模拟进度
            if (mProgress >= 90 && mProgress <= 95) {
                progressBar.setProgress(++mProgress);
            } else if (mProgress < 90) {
                progressBar.setProgress(mProgress + 2);
            } else {
                return;
            }
        } else { // 真实进度
            // A real value of 100 or more resets and hides the bar. A real value ahead of the bar
            // adds 3 when it is below 95, and otherwise leaves the bar where it is.
            if (newProgress >= 100) {
                progressBar.setProgress(0);
                progressBar.setVisibility(View.GONE);
                return;
            } else if (newProgress < 95) {
                progressBar.setProgress(mProgress + 3);
            }
        }
        // Any path that reaches here schedules the next simulated tick 100 ms later.
        Message msg = progressHandler.obtainMessage();
        msg.arg1 = -1;
        progressHandler.sendMessageDelayed(msg, 100);
    }
}
