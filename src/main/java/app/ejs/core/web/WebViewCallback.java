package app.ejs.core.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.ejs2.EjsPageHost;
import app.ejs2.handler.FileChooserHandler;

import java.util.List;

/**
 * What the web container hands on from its WebViewClient and WebChromeClient to the page logic.
 */
public interface WebViewCallback {

    EjsPageHost getHost();

    FileChooserHandler getResourceHandler();

    /**
     * The pages visited in this web view, oldest first.
     */
    List<String> getHistory();

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedTitle(String url, String title);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedError(WebView view, String url, int errorCode, String description);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    void doUpdateVisitedHistory(WebView view, String url, boolean isReload);

    /**
     * A response for url, or null to let the web view load it.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, String url);

    /**
     * The address to load instead of url (url itself to load it as it is), or "" when it was
     * handled and nothing is to be loaded.
     */
    String shouldOverrideUrlLoading(WebView view, String url);
}
