package com.quaralia.ejs.jsbridge;

import android.os.Looper;
import android.text.TextUtils;

import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The reply channel of one bridge call (or of one registered event) to its page. A reply is the
 * envelope {"code":1|0,"msg":...,"result":{...}} handed to the callback function the call named
 * in "callbackFunc", or else to EJSBridge.onComplete(port, envelope[, iframeUUid]) of the page.
 * The same Callback may reply many times.
 */
public class Callback {

    /**
     * The page-side object that receives replies.
     */
    public static final String JS_RECEIVER = "EJSBridge";

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_FAIL = 0;

    private final String port;
    private final WeakReference<EJSWebView> webViewRef;
    private String callbackFunc;
    private String iframeUUid;
    private boolean resolved;

    public Callback(String port, EJSWebView webView) {
        this.port = port;
        this.webViewRef = new WeakReference<>(webView);
    }

    public String getPort() {
        return port;
    }

    /**
     * Null once the page's web view is gone.
     */
    public EJSWebView getWebView() {
        return webViewRef.get();
    }

    public void applySuccess() {
        apply(CODE_SUCCESS, "", (JSONObject) null);
    }

    public void applySuccess(Map<String, ?> result) {
        apply(CODE_SUCCESS, "", result);
    }

    public void applySuccess(JSONObject result) {
        apply(CODE_SUCCESS, "", result);
    }

    public void applySuccess(JsonObject result) {
        JSONObject json = null;
        if (result != null) {
            try {
                json = new JSONObject(result.toString());
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
        apply(CODE_SUCCESS, "", json);
    }

    public void applyFail(String msg) {
        apply(CODE_FAIL, msg, (JSONObject) null);
    }

    public void apply(int code, String msg, Map<String, ?> result) {
        apply(code, msg, result == null ? null : new JSONObject(result));
    }

    /**
     * Tells the page that a resource failed to load: port is the WebView error code. The page gets
     * EJSBridge.onNativeError({"code":0,"msg":description,"result":{"url":...,"errorCode":...}}).
     */
    public void applyNativeError(String url, String description) {
        JSONObject result = new JSONObject();
        try {
            result.put("url", url);
            result.put("errorCode", port);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        evaluate(JS_RECEIVER + ".onNativeError(" + envelope(CODE_FAIL, description, result) + ")");
    }

    private void apply(int code, String msg, JSONObject result) {
        resolvePort();
        String envelope = envelope(code, msg, result);
        String script;
        if (!TextUtils.isEmpty(callbackFunc) && !"null".equals(callbackFunc)) {
            script = callbackFunc + "(" + envelope + ")";
        } else if (!TextUtils.isEmpty(iframeUUid) && !"null".equals(iframeUUid)) {
            script = JS_RECEIVER + ".onComplete(" + JSONObject.quote(port) + "," + envelope + "," + JSONObject.quote(iframeUUid) + ")";
        } else {
            script = JS_RECEIVER + ".onComplete(" + JSONObject.quote(port) + "," + envelope + ")";
        }
        evaluate(script);
    }

    /**
     * The callback function and iframe id stored for this port by JSBridgeAuth are one-shot, so
     * they are read once and kept for later replies.
     */
    private synchronized void resolvePort() {
        if (!resolved) {
            resolved = true;
            callbackFunc = JSBridgeAuth.getPortCallBackFunc(port);
            iframeUUid = JSBridgeAuth.getPortCallBackFunc(port + "_iframeuuid");
        }
    }

    private static String envelope(int code, String msg, JSONObject result) {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("code", code);
            envelope.put("msg", msg == null ? "" : msg);
            envelope.put("result", result == null ? new JSONObject() : result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return envelope.toString();
    }

    /**
     * Runs the script in the page on the main thread. Replies to a page that is gone are dropped.
     */
    private void evaluate(final String script) {
        final EJSWebView webView = webViewRef.get();
        if (webView == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
