package app.offline;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.base.ApplicationHolder;
import app.base.util.FileSizeUtils;
import app.ejs2.EjsPageHost;
import frame.kit.web.view.state.FullScreenState;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one page in an EJSWebView: sets the web view up, loads the page, carries the JS bridge
 * (the page calls EJSNative.callJava, answered by JSBridgeAuth) and the events the page registered
 * (jsBridge), and hands activity and permission results to the page.
 */
public class WebLoaderControl {

    /**
     * The app's own error page; the nav bar's error view shows the failure over it.
     */
    public static final String ERROR_PAGE_URL = "about:blank";

    /**
     * A login step page that back navigation skips.
     */
    public static final String LOGIN_URL = "about:login";

    /**
     * Name of the bridge object in the page.
     */
    public static final String JS_INTERFACE_NAME = "EJSNative";

    public static final int REQUEST_CODE_CHOOSE_FILE = 8197;
    public static final int REQUEST_PERMISSIONS = 8198;

    /**
     * The codes FileChooseHandler starts its camera, album, file and video pickers with.
     */
    public static final int FILE_CHOOSER_FIRST = 8193;
    public static final int FILE_CHOOSER_LAST = 8196;

    public final EjsPageHost host;
    public EJSBean ejsBean;
    public final EJSWebView webView;

    /**
     * The page's registered events (event name to reply port).
     */
    public final PageEventDispatcher jsBridge;

    public final JSBridgeAuth auth;

    /**
     * The page logic the web view's clients hand on to; it also keeps the visited pages.
     */
    public final PageWebClient history;

    /**
     * Keeps the slide transition when the page closes.
     */
    public boolean keepTransition = false;

    public boolean domContentLoaded = false;
    public boolean released = false;
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public WebLoaderControl(EjsPageHost host, EJSBean ejsBean, EJSWebView webView) {
        this.host = host;
        this.ejsBean = ejsBean;
        this.webView = webView;
        this.jsBridge = new PageEventDispatcher(webView, new HashMap<>());
        this.auth = new JSBridgeAuth();
        this.history = new PageWebClient(host);
    }

    /**
     * Loads the web view engine ahead of the first page; safe on any thread.
     */
    public static void warmUp() {
        WebSettings.getDefaultUserAgent(ApplicationHolder.requireApplication());
    }

    public void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Images wait until the page is mostly loaded; PageWebClient unblocks them at 80 %.
        settings.setBlockNetworkImage(true);
        webView.addJavascriptInterface(new JsInterface(), JS_INTERFACE_NAME);
        webView.setWebViewClient(new LoaderWebViewClient());
        webView.setWebChromeClient(new LoaderChromeClient());
    }

    public void loadUrl() {
        loadUrl(ejsBean != null ? ejsBean.pageUrl : null);
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(history.syncCookies(url));
    }

    public JSBridgeAuth getAuth() {
        return auth;
    }

    public void registerEvent(String key, String port) {
        jsBridge.callbackNames.put(key, port);
    }

    public void unRegisterEvent(String key) {
        jsBridge.callbackNames.remove(key);
    }

    public boolean isRegisterEvent(String key) {
        return jsBridge.hasCallback(key);
    }

    /**
     * True when the page handles pull-to-refresh itself (it registered OnPullRefresh).
     */
    public boolean pullRefresh() {
        if (jsBridge.hasCallback("OnPullRefresh")) {
            jsBridge.firePullRefresh();
            return true;
        }
        return false;
    }

    public void setDomContentLoaded(boolean loaded) {
        domContentLoaded = loaded;
    }

    /**
     * The page left: its registered events die with it.
     */
    public void onDomContentUnLoaded() {
        domContentLoaded = false;
        jsBridge.callbackNames.clear();
    }

    /**
     * True while no page has been shown.
     */
    public boolean isEmpty() {
        return history.getHistory().isEmpty();
    }

    public void pause() {
        webView.onPause();
        jsBridge.firePagePause();
    }

    public void resume() {
        webView.onResume();
        jsBridge.firePageResume();
    }

    /**
     * Tells the page it is being closed.
     */
    public void close() {
        jsBridge.firePageDestroy();
    }

    /**
     * Cuts the page off from the bridge and its events; once only.
     */
    public void release() {
        if (released) {
            return;
        }
        released = true;
        webView.removeJavascriptInterface(JS_INTERFACE_NAME);
        jsBridge.callbackNames.clear();
        history.cancelTimer();
        history.getResourceHandler().onDestroy();
        auth.unRegister();
    }

    public void destroy() {
        release();
        webView.stopLoading();
        webView.destroy();
    }

    /**
     * Chooser results go to the file chooser, a picked file to OnChooseFile {"resultData":[paths]},
     * anything else to the page as OnPageResult or as the event named by the request code, with
     * the result's extras and "resultCode".
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= FILE_CHOOSER_FIRST && requestCode <= FILE_CHOOSER_LAST) {
            history.getResourceHandler().onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (requestCode == REQUEST_CODE_CHOOSE_FILE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("resultData", chosenPaths(FileSizeUtils.getPathFromIntent(host.getPageControl().getActivity(), data)));
                jsBridge.fireChooseFile(map);
            }
            return;
        }
        Map<String, Object> map = new HashMap<>();
        Bundle extras = data != null ? data.getExtras() : null;
        if (extras != null) {
            for (String key : extras.keySet()) {
                map.put(key, extras.get(key));
            }
        }
        map.put("resultCode", resultCode);
        jsBridge.dispatchResult(requestCode, map);
    }

    /**
     * Hands a permission result to the page as OnRequestPermissions.
     */
    public void handlePermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        List<Integer> grants = new ArrayList<>();
        for (int grant : grantResults) {
            grants.add(grant);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("requestCode", requestCode);
        map.put("permissions", Arrays.asList(permissions));
        map.put("grantResults", grants);
        jsBridge.fireRequestPermissions(map);
    }

    /**
     * The picker answers with a JSON array of paths or with one path.
     */
    private static List<String> chosenPaths(String chosen) {
        List<String> paths = new ArrayList<>();
        if (TextUtils.isEmpty(chosen)) {
            return paths;
        }
        try {
            JsonElement element = new JsonParser().parse(chosen);
            if (element.isJsonArray()) {
                for (JsonElement path : element.getAsJsonArray()) {
                    paths.add(path.getAsString());
                }
                return paths;
            }
        } catch (RuntimeException e) {
            // a plain path is not JSON
        }
        paths.add(chosen);
        return paths;
    }

    /**
     * The object the page calls the bridge through, on the web view's JavaBridge thread; the API
     * modules touch views, so each call is handed on to the main thread.
     */
    public class JsInterface {

        /**
         * "" when the call was dispatched, else the error text, which also went to the call's
         * callback. A call handed on to the main thread answers "", its error going to the callback;
         * it is dropped when the page left before it ran.
         */
        @JavascriptInterface
        public String callJava(final String jsCall) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return auth.callJava(host, jsCall);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!released) {
                    auth.callJava(host, jsCall);
                }
            });
            return "";
        }
    }

    public class LoaderWebViewClient extends WebViewClient {

        @Override
        @SuppressWarnings("deprecation")
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String target = history.shouldOverrideUrlLoading(view, url);
            if (TextUtils.isEmpty(target)) {
                return true;
            }
            if (target.equals(url)) {
                return false;
            }
            view.loadUrl(target);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            history.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            history.onPageFinished(view, url);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            history.onReceivedError(view, failingUrl, errorCode, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            history.onReceivedSslError(view, handler, error);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            history.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            WebResourceResponse response = history.shouldInterceptRequest(view, request.getUrl().toString());
            return response != null ? response : super.shouldInterceptRequest(view, request);
        }
    }

    public class LoaderChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            history.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            history.onReceivedTitle(view.getUrl(), title);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            history.getResourceHandler().onShowFileChooser(view, filePathCallback, fileChooserParams);
            return true;
        }

        /**
         * Full screen content (a video) covers the window in landscape.
         */
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            Activity activity = host.getPageControl().getActivity();
            if (customView != null || activity == null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            customViewCallback = callback;
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            FullScreenState.active = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        @Override
        public void onHideCustomView() {
            Activity activity = host.getPageControl().getActivity();
            if (customView == null || activity == null) {
                return;
            }
            ((ViewGroup) activity.getWindow().getDecorView()).removeView(customView);
            customView = null;
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
            activity.setRequestedOrientation(ejsBean != null ? ejsBean.orientation : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
