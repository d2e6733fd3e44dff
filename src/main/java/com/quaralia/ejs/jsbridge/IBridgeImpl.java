package com.quaralia.ejs.jsbridge;

import app.ejs2.EjsPageHost;

import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A JS API module registered in JSBridge under its name. Pages call its methods as
 * "module.method".
 */
public interface IBridgeImpl {

    /**
     * The method names pages may call on this module.
     */
    ArrayList<String> provideMethodNames();

    /**
     * Runs one method. The reply goes through callback, on any thread.
     */
    void callMethod(String method, EjsPageHost host, EJSWebView webView, JSONObject params, Callback callback);
}
