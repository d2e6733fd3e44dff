package app.base.frame.util.storage;

import android.webkit.CookieManager;
import android.webkit.WebView;

import app.base.ApplicationHolder;

/**
 * Clears what web pages leave behind: the WebView cache and the cookies. Call on the main thread.
 */
public class WebViewCleaner {

    private static WebViewCleaner instance;

    public static synchronized WebViewCleaner getInstance() {
        if (instance == null) {
            instance = new WebViewCleaner();
        }
        return instance;
    }

    /**
     * Empties the cache shared by every WebView of the app, on disk too.
     */
    public void clearCache() {
        new WebView(ApplicationHolder.requireApplication()).clearCache(true);
    }

    public void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
