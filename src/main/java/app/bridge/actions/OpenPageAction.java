/*
 * Handles the openNewPage bridge call, which either manages WebView cookies or opens a page. With
 * a method parameter it runs setCookies or clearCookie, and those answer the callback themselves.
 * Otherwise pageurl is cleaned, and its ejs_orientation query value may replace the orientation
 * parameter. An EJSBean holding guid, orientation and page style then goes into a Bundle. URLs for
 * which Epth5UriBean.parse returns a bean go to ToastUtil.openPage; others start EJSWebLoader.
 */
package app.bridge.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.core.callback.ResponseCallback;
import com.app.base.common.util.NumberUtil;
import floatwindow.applet.ToastUtil;
import com.mobile.plugin.BaseAction;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.net.OkHttpUtil;
import app.service.ServiceRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class OpenPageAction extends BaseAction {
    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (checkNotNull(params, callback)) {
            String pageurl = params.get("pageurl");
            String orientation = params.get("orientation");
            String pagestyle = params.get("pagestyle");
            String applicationguid = params.get("applicationguid");
            String method = params.get("method");
            // The empty default makes the later comparison with "ejs" false when the key is
            // absent. A present key with a null value stays null, which TextUtils.equals also
            // treats as unequal.
            String agent = "";
            if (params.containsKey("agent")) {
                agent = params.get("agent");
            }

            // A non-empty method takes precedence over pageurl. Method values other than the two
            // below do nothing.
            if (!TextUtils.isEmpty(method)) {
                if (TextUtils.equals(method, "setCookies")) {
                    setCookies(params, context, callback);
                } else if (TextUtils.equals(method, "clearCookie")) {
                    clearCookie(context, callback);
                }
            } else {
                if (checkNotNull(pageurl, callback)) {
                    // A leading byte-order-mark character would otherwise become part of the
                    // scheme, so the URL would not parse as http or https.
                    if (pageurl.startsWith("\uFEFF")) {
                        pageurl = pageurl.substring(1);
                    }
                    try {
                        Bundle bundle = new Bundle();
                        Uri uri = Uri.parse(pageurl);
                        if (uri != null && uri.isHierarchical()) {
                            String ejsOrientation = uri.getQueryParameter("ejs_orientation");
                            if (!TextUtils.isEmpty(ejsOrientation)) {
                                orientation = ejsOrientation;
                            }
                        }
                        Epth5UriBean epth5UriBean = Epth5UriBean.parse(pageurl);
                        EJSBean ejsBean = new EJSBean(pageurl);
                        if (!TextUtils.isEmpty(applicationguid)) {
                            ejsBean.h5appguid = applicationguid;
                        }
                        // 增业务的orientation
                        if (!TextUtils.isEmpty(orientation)) {
                            // Parsed with 1 as the fallback value, and also stored on its own in
                            // the Bundle under orientation.
                            ejsBean.orientation = NumberUtil.parseInt(orientation, 1);
                            bundle.putInt("orientation", ejsBean.orientation);
                        }
                        if (!TextUtils.isEmpty(pagestyle)) {
                            ejsBean.pageStyle = NumberUtil.parseInt(pagestyle, 1);
                        }
                        bundle.putSerializable("bean", ejsBean);
                        if (epth5UriBean != null) {
                            ToastUtil.openPage(context, epth5UriBean, TextUtils.equals(agent, "ejs"), "", "", bundle, null);
                        } else {
                            Intent intent = new Intent(context, EJSWebLoader.class);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dataError(callback);
                    }
                }
            }
        }
    }

    /**
     * Below API 21, CookieSyncManager must exist before CookieManager is used. removeSessionCookie
     * then drops the cookies that have no expiry date.
     */
    public static void clearSessionCookies(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
    }


    // 把cookie同步到WebView (only for the app's own server; another address comes back unchanged)
    public static String attachSessionCookies(Context context, String url) {
        String cookieUrl = url;
        if (!TextUtils.isEmpty(cookieUrl) && OkHttpUtil.isAppServer(cookieUrl)) {
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(context);
            }
            // The session id comes from the jsessionid field of the token JSON. Old session
            // cookies are removed first, then the id is set as both a JSESSIONID and a sid cookie,
            // and flush persists them.
            String sessionId = ServiceRegistry.requireService(ICommonInfoProvider.class).getTokenJson().optString("jsessionid");
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(cookieUrl, "JSESSIONID=" + sessionId);
            cookieManager.setCookie(cookieUrl, "sid=" + sessionId);
            cookieManager.flush();
            cookieUrl = cookieUrl.replace("authorize", "authorize;jsessionid=" + sessionId);
            cookieUrl += "&sid=" + sessionId;
        }
        return cookieUrl;
    }

    public static boolean handlePluginUri(Context context, String pageurl, Bundle options) {
        Uri uri = Uri.parse(pageurl);
        if (uri != null && uri.isHierarchical()) {
            String scheme = uri.getScheme();
            if ("plugin".equalsIgnoreCase(scheme)) {
                String type = uri.getHost();
                Set<String> keys = uri.getQueryParameterNames();
                Map<String, String> params = new HashMap<>(keys.size());
                for (String key : keys) {
                    params.put(key, uri.getQueryParameter(key));
                }
                if (options != null) {
                    for (String key : options.keySet()) {
                        Object value = options.get(key);
                        if (value != null) {
                            params.put(key, value.toString());
                        }
                    }
                }
                if (!TextUtils.isEmpty(type)) {
                    PluginRouter.getInstance().invoke(context, type, params, null);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Answers {"result": url} with the URL returned by attachSessionCookies.
     */
    public void setCookies(Map<String, String> params, Context context, ResponseCallback<JsonObject> callback) {
        String url = params.get("url");
        if (checkNotNull(url, callback)) {
            String cookieUrl = attachSessionCookies(context, url);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("result", cookieUrl);
            callback.onResponse(jsonObject);
        }
    }

    /**
     * Answers with a null body once session cookies have been cleared.
     */
    public void clearCookie(Context context, ResponseCallback<JsonObject> callback) {
        clearSessionCookies(context);
        callback.onResponse(null);
    }
}
