/*
 * Handles the "event" group of JavaScript-bridge calls. callMethod passes each method name to one
 * handler, and each handler reads its fields from the JSON data and answers through the Callback.
 * Registered event keys are kept on the page's web loader control, and on, once, emit and off hand
 * listeners to EventManager. config prepares the page's JSBridgeAuth: it grants access directly,
 * or checks a server signature first and falls back to a ticket check in oldAuthAPI and doOldAuth.
 * Every grant goes through verifyAuthSuccess. config also stores webView.appKey, which
 * onLocationChange handling on pages that are not AboutContract needs before it can run.
 */
package com.quaralia.ejs.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import app.core.callback.ResponseCallback;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import app.sdk.core.util.codec.HexUtils;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;
import app.api.remote.ServiceHelper;
import app.ejs2.EjsPageHost;
import app.offline.LocationManager2;
import app.offline.PageEventDispatcher;
import app.about.contract.AboutContract;

import com.quaralia.ejs.R;
import com.quaralia.ejs.control.EventManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventApi implements IBridgeImpl {

    /**
     * Resolved once when the class loads; its user JSON supplies the loginid that, together with
     * the appkey, keys location subscriptions.
     */
    public static final ICommonInfoProvider sCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    /**
     * Module name for this bridge group; it is a mutable static, not a constant.
     */
    public static String RegisterName = "event";
    @Override
    public void callMethod(String method, EjsPageHost pageControl, EJSWebView webView, JSONObject data, Callback callback) {

        // An unknown method name reaches the empty default branch, so its callback is never
        // answered.
        switch (method) {
            case "registerEvent":
                registerEvent(pageControl, webView, data, callback);
                break;
            case "unRegisterEvent":
                unRegisterEvent(pageControl, webView, data, callback);
                break;
            case "dispatchEventToNative":
                dispatchEventToNative(pageControl, webView, data, callback);
                break;
            case "isRegisterEvent":
                isRegisterEvent(pageControl, webView, data, callback);
                break;
            case "config":
                config(pageControl, webView, data, callback);
                break;
            case "on":
                on(pageControl, webView, data, callback);
                break;
            case "once":
                once(pageControl, webView, data, callback);
                break;
            case "emit":
                emit(pageControl, webView, data, callback);
                break;
            case "off":
                off(pageControl, webView, data, callback);
                break;
            default:
                break;

        }
    }

    @Override
    public ArrayList<String> provideMethodNames() {
        // These names match the case labels in callMethod one for one, so a method added to one
        // place needs adding to the other.
        ArrayList<String> list = new ArrayList<>();
        list.add("registerEvent");
        list.add("unRegisterEvent");
        list.add("dispatchEventToNative");
        list.add("isRegisterEvent");
        list.add("config");
        list.add("on");
        list.add("once");
        list.add("emit");
        list.add("off");
        return list;
    }

    /**
     * Both key and port must be non-empty; otherwise the call fails with the localized
     * status_request_error text. On the success path the callback is not answered.
     */
    public static void registerEvent(EjsPageHost pageControl, EJSWebView webView, JSONObject data, Callback callback) {
        String port = data.optString("port");
        String key = data.optString("key");
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(port)) {
            // Back-button keys turn off slide-to-close on the hosting activity. This runs on the
            // UI thread, and the cast requires that activity to be a FrmBaseActivity.
            if (TextUtils.equals(key, "OnClickBack") || TextUtils.equals(key, "OnClickNbBack")) {
                pageControl.getPageControl().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((FrmBaseActivity) pageControl.getPageControl().getActivity()).pageControl.setSlideCloseEnabled(false);
                    }
                });
            } else if (TextUtils.equals(key, "onLocationChange")) {
                String appkey;
                PageEventDispatcher page;
                // The appkey and event dispatcher come from the About presenter when the host is
                // an AboutContract, and from webView.appKey and the web loader's jsBridge
                // otherwise.
                if (pageControl instanceof AboutContract) {
                    AboutContract about = (AboutContract) pageControl;
                    appkey = about.getPresenter().getAppid();
                    page = about.getPresenter().jsBridge;
                } else {
                    if (TextUtils.isEmpty(webView.appKey)) {
                        // The failure text asks the page to call ejs.config with an appkey first;
                        // returning here skips registration entirely.
                        callback.applyFail("请先调用 ejs.config 并传递 appkey");
                        return;
                    }
                    appkey = webView.appKey;
                    page = pageControl.getWebloaderControl().jsBridge;
                }
                // optString yields an empty login id when the user JSON has no loginid field.
                String loginId = sCommonInfoProvider.getUserJson().optString("loginid");
                // The location request is asynchronous: a response registers key and port again,
                // and a failure reports errMsg through the JS callback.
                LocationManager2.getInstance().requestLocation(loginId, appkey, page, new ResponseCallback<String>() {
                    @Override
                    public void onResponse(String data) {
                        pageControl.getWebloaderControl().registerEvent(key, port);
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, JsonObject response) {
                        callback.applyFail(errMsg);
                    }
                });
            }
            // This runs for every valid key, onLocationChange included, right after the location
            // request starts and before its result arrives.
            pageControl.getWebloaderControl().registerEvent(key, port);
        } else {
            callback.applyFail(pageControl.getPageControl().getContext().getString(R.string.status_request_error));
        }
    }

    /**
     * For onLocationChange, the location subscription is cancelled using the same loginid and
     * appkey pair that registerEvent passed to requestLocation. Any key is then unregistered and
     * the call reports success.
     */
    public void unRegisterEvent(EjsPageHost pageControl, EJSWebView webView, JSONObject data, Callback callback) {
        String key = data.optString("key");
        if (TextUtils.equals(key, "onLocationChange")) {
            String appkey;
            if (pageControl instanceof AboutContract) {
                appkey = ((AboutContract) pageControl).getPresenter().getAppid();
            } else {
                if (TextUtils.isEmpty(webView.appKey)) {
                    callback.applyFail("请先调用 ejs.config 并传递 appkey");
                    return;
                }
                appkey = webView.appKey;
            }
            String loginId = sCommonInfoProvider.getUserJson().optString("loginid");
            LocationManager2.getInstance().cancelSubscription(loginId, appkey);
        }
        pageControl.getWebloaderControl().unRegisterEvent(key);
        callback.applySuccess();
    }


    /**
     * Only the two DOM lifecycle keys are acted on, and neither branch answers the callback.
     */
    public void dispatchEventToNative(EjsPageHost pageControl, EJSWebView webView, JSONObject data, Callback callback) {
        String event = data.optString("key");
        if ("DOMContentLoaded".equals(event)) {
            //DOM加载完毕
            pageControl.getWebloaderControl().setDomContentLoaded(true);
        } else if ("DOMContentUnLoaded".equals(event)) {
            pageControl.getWebloaderControl().onDomContentUnLoaded();
        }
    }

    public void isRegisterEvent(EjsPageHost pageControl, EJSWebView webView, JSONObject data, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        String key = data.optString("key");
        boolean isRegister = pageControl.getWebloaderControl().isRegisterEvent(key);
        // The flag is sent as an integer, for example {"isRegister":1} when the key is registered.
        map.put("isRegister", isRegister ? 1 : 0);
        callback.applySuccess(map);
    }

    public void config(final EjsPageHost pageControl, final EJSWebView webView, final JSONObject data, final Callback callback) {
        final String url = webView.getUrl();
        final JSBridgeAuth auth = pageControl.getWebloaderControl().getAuth();
        // The page URL is recorded on the auth object before any check, whatever the outcome.
        auth.setRegisterUrl(url);

        // "appKey" takes precedence over "appkey". For example, {"appkey":"k"} yields "k", and
        // with neither field present the result is an empty string.
        final String appkey = data.optString("appKey", data.optString("appkey"));
        String domain = JSBridgeAuth.getDomain(url);
        // The appkey is stored even when empty; registerEvent and unRegisterEvent check it later.
        webView.appKey = appkey;

        final JSONArray apis = data.optJSONArray("jsApiList");
        // Three paths lead to a grant: auth disabled, auth enabled on a system domain, or a
        // verified signature. Enabled auth without an appkey or domain fails.
        if (!auth.isAuthEnable()) {
            verifyAuthSuccess(auth, apis, callback);
        } else {
            if (auth.isAuthEnableAndIsSysDomain(pageControl.getEJSBean())) {
                verifyAuthSuccess(auth, apis, callback);
            } else if (!TextUtils.isEmpty(appkey) && !TextUtils.isEmpty(domain)) {
                // A server error, a null response, or a response missing any of signature,
                // noncestr or timestamp falls back to oldAuthAPI with the original config data.
                ServiceHelper.getSignature(appkey, domain).compose(NetworkTransformers.applyDefault())
                        .subscribe(new BaseDataObserver<JsonObject>() {
                            @Override
                            public void onError(int errCode, String errMsg, JsonObject error) {
                                //验签失败，调原来的接口
                                oldAuthAPI(pageControl, data, auth, appkey, webView, callback);
                            }

                            @Override
                            public void onSuccess(JsonObject response) {
                                if (response != null) {
                                    String signature = "";
                                    if (response.has("signature")) {
                                        signature = response.get("signature").getAsString();
                                    }
                                    String noncestr = "";
                                    if (response.has("noncestr")) {
                                        noncestr = response.get("noncestr").getAsString();
                                    }
                                    String timestamp = "";
                                    if (response.has("timestamp")) {
                                        timestamp = response.get("timestamp").getAsString();
                                    }
                                    if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(noncestr) || TextUtils.isEmpty(timestamp)) {
                                        oldAuthAPI(pageControl, data, auth, appkey, webView, callback);
                                        return;
                                    }

                                    String access_token = ServiceRegistry.requireService(ICommonInfoProvider.class).getTokenJson().optString("access_token");
                                    // The signed plaintext joins five fields with "&" in a fixed
                                    // order, for example token "t", timestamp "1", appkey "k",
                                    // nonce "n" and domain "d" give "t&1&k&n&d".
                                    String decryptParam = access_token + "&" + timestamp + "&" + appkey + "&" + noncestr + "&" + domain;
                                    Map<String, String> params = new HashMap<>();
                                    params.put("method", "verifySignSM2");
                                    params.put("plaintext", decryptParam);
                                    params.put("sign", signature);
                                    // The sm.provider.operation plugin checks the signature; a
                                    // "result" of "1" grants access, and any other value or a
                                    // plugin failure falls back to oldAuthAPI.
                                    PluginRouter.getInstance().invoke(webView.getContext(), "sm.provider.operation", params, new ResponseCallback<JsonObject>() {
                                        @Override
                                        public void onResponse(JsonObject response) {
                                            //验签成功
                                            if (TextUtils.equals(response.get("result").getAsString(), "1")) {
                                                verifyAuthSuccess(auth, apis, callback);
                                            } else {
                                                //验签失败，调原来的接口
                                                oldAuthAPI(pageControl, data, auth, appkey, webView, callback);
                                            }
                                        }

                                        @Override
                                        public void onFailure(int errCode, String errMsg, JsonObject response) {
                                            oldAuthAPI(pageControl, data, auth, appkey, webView, callback);
                                        }
                                    });
                                } else {
                                    //验签失败，调原来的接口
                                    oldAuthAPI(pageControl, data, auth, appkey, webView, callback);
                                }
                            }
                        });
            } else {
                callback.applyFail("鉴权失败(参数不规范)");
            }
        }
    }

    /**
     * The parameter named response is the page's own config data, which carries the ticket fields.
     * Both camel-case and lower-case spellings of nonceStr and ticketCode are accepted. The ticket
     * check is skipped, and access granted, when auth already succeeded or is disabled.
     */
    final void oldAuthAPI(EjsPageHost pageControl, JSONObject response, final JSBridgeAuth auth, String appkey, EJSWebView webView, final Callback callback) {
        final JSONArray apis = response.optJSONArray("jsApiList");

        String timestamp = response.optString("timestamp");
        String nonceStr = response.optString("nonceStr", response.optString("noncestr"));
        String signature = response.optString("signature");
        String ticketCode = response.optString("ticketCode", response.optString("ticketcode"));

        if (!auth.isAuthSuccess() && auth.isAuthEnable()) {
            doOldAuth(webView.getContext(), appkey, timestamp, nonceStr, signature, ticketCode, new ResponseCallback() {
                @Override
                public void onResponse(Object o) {
                    verifyAuthSuccess(auth, apis, callback);
                }

                @Override
                public void onFailure(int i, String s, JsonObject jsonObject) {
                    callback.applyFail(s);
                }
            });
        } else {
            verifyAuthSuccess(auth, apis, callback);
        }
    }

    /**
     * All four ticket fields must be non-empty, otherwise the call fails before reaching the
     * plugin.
     */
    private void doOldAuth(Context context, final String appkey, final String timestamp, final String nonceStr, final String signature, String ticketCode, final ResponseCallback callback) {
        if (TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(nonceStr) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(ticketCode)) {
            callback.onFailure(0, "鉴权失败(参数不规范)", null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "decryptSM2");
        params.put("ciphertext", ticketCode);
        // The private key is sent only when one is configured with a non-empty value.
        Pair<String, String> smKey = AuthApi.getConfiguredSMKey();
        if (smKey != null && !TextUtils.isEmpty(smKey.second)) {
            params.put("prik", smKey.second);
        }
        PluginRouter.getInstance().invoke(context, "sm.provider.operation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                Uri uri = Uri.parse("http://?" + response.get("result").getAsString());
                String expiredTime = uri.getQueryParameter("expiredTime");
                String jsTicket = uri.getQueryParameter("jsTicket");

                // The recomputed string orders its fields appkey, jsticket, noncestr, timestamp
                // and must match the page's signature exactly after hashing.
                String decryptParam = "appkey=" + appkey + "&jsticket=" + jsTicket + "&noncestr=" + nonceStr + "&timestamp=" + timestamp;
                String ticket = signTicket(decryptParam);
                if (TextUtils.equals(ticket, signature)) {
                    // expiredTime is read as epoch milliseconds; the ticket is accepted up to and
                    // including that instant.
                    if (System.currentTimeMillis() <= Long.parseLong(expiredTime)) {
                        callback.onResponse(null);
                    } else {
                        callback.onFailure(0, "鉴权失败(ticket过期)", null);
                    }
                } else {
                    callback.onFailure(0, "鉴权失败(签名验证失败)", null);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, JsonObject response) {
                // Plugin errors are reported with errMsg in parentheses when it is non-empty, for
                // example "鉴权失败(timeout)".
                callback.onFailure(0, "鉴权失败" + (TextUtils.isEmpty(errMsg) ? "" : ("(" + errMsg + ")")), null);
            }
        });
    }

    public void on(EjsPageHost pageControl, EJSWebView webView, JSONObject data, Callback callback) {
        // Listeners are keyed by page and event key; the JS callback itself is the listener
        // handle.
        EventManager.addListener(pageControl, data.optString("key"), callback);
    }

    public void once(EjsPageHost pageControl, EJSWebView webView, JSONObject data, Callback callback) {
        EventManager.addOnceListener(pageControl, data.optString("key"), callback);
    }

    public void emit(EjsPageHost pageControl, EJSWebView webView, JSONObject data, Callback callback) {
        // The whole data object, not only the key, is passed along with the event.
        EventManager.dispatchEvent(pageControl, data.optString("key"), data, callback);
    }

    public void off(EjsPageHost pageControl, EJSWebView webView, JSONObject data, Callback callback) {
        // Removal uses the same page, key and callback identity that on or once registered.
        EventManager.removeListener(pageControl, data.optString("key"), callback);
    }

    /**
     * The success flag is set before the custom APIs are registered. A null callback is allowed
     * and simply gets no reply.
     */
    final void verifyAuthSuccess(JSBridgeAuth auth, JSONArray apis, Callback callback) {
        auth.setAuthSuccess(true);
        registerCustomeAPI(apis, auth);
        if (callback != null) {
            callback.applySuccess();
        }
    }

    /**
     * 注册自定义API
     */
    private void registerCustomeAPI(JSONArray apis, JSBridgeAuth auth) {
        // Each jsApiList element is an object mapping a bridge name to a class name; elements that
        // are not objects are skipped.
        if (null != apis) {
            for (int i = 0; i < apis.length(); i++) {
                JSONObject apiInfo = apis.optJSONObject(i);
                if (apiInfo == null) {
                    continue;
                }
                Iterator<String> keys = apiInfo.keys();
                while (keys.hasNext()) {
                    try {
                        String name = keys.next();
                        String clazz = apiInfo.getString(name);
                        // The class is loaded without running its static initializers, and classes
                        // that do not implement IBridgeImpl are skipped rather than registered.
                        Class<?> apiClass = Class.forName(clazz, false, EventApi.class.getClassLoader());
                        if (!IBridgeImpl.class.isAssignableFrom(apiClass)) {
                            continue;
                        }
                        auth.register(name, apiClass.asSubclass(IBridgeImpl.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * signTicket returns the digest as lowercase hex. If the algorithm is unavailable it returns
     * an empty string, which never matches the non-empty signature that doOldAuth requires.
     */
    private String signTicket(String str) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA256");
            md.update(str.getBytes());
            byte[] bytes = md.digest();
            return HexUtils.toHex(bytes).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }
}
