package floatwindow.applet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import app.service.ServiceRegistry;
import com.mobile.applet.core.cache.Epth5DetailStore;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.Epth5AppletAliveTimeManager;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

/**
 * Opens applets ("h5://appid..." links) in Epth5AppletsWebLoader.
 * <p>
 * inCurrentTask true opens the applet as a page of the caller's task, closed with it. False opens
 * it in a task of its own, one per applet, kept in memory after it is closed (the loader's
 * "isRAMAlive"); opening it again brings that task back.
 */
public class ToastUtil {

    /**
     * Opens link with path (such as "/pages/a" or "#/route") and query appended. Entries of extras
     * (such as "bean" or "orientation") replace those built here. callback, which may be null,
     * hears {"appid"} once the loader is started, or a failure when link is not an applet link.
     */
    public static void openPage(Context context, String link, boolean inCurrentTask, String path, String query, Bundle extras, ResponseCallback<JsonObject> callback) {
        String target = appendPath(link, path, query);
        Epth5UriBean uriBean = Epth5UriBean.parse(target);
        if (uriBean == null) {
            if (callback != null) {
                callback.onFailure(-1, "不是小程序地址：" + target, null);
            }
            return;
        }
        start(context, uriBean, target, inCurrentTask, extras, callback);
    }

    public static void openPage(Context context, Epth5UriBean uriBean, boolean inCurrentTask, String path, String query, Bundle extras, ResponseCallback<JsonObject> callback) {
        openPage(context, uriBean.toString(), inCurrentTask, path, query, extras, callback);
    }

    public static void openPage(Context context, Epth5UriBean uriBean, boolean inCurrentTask) {
        start(context, uriBean, uriBean.toString(), inCurrentTask, null, null);
    }

    /**
     * An applet link opens the applet; any other address opens as a plain web page.
     */
    public static void openPage(Context context, String url, boolean inCurrentTask) {
        Epth5UriBean uriBean = Epth5UriBean.parse(url);
        if (uriBean == null) {
            EJSWebLoader.go(context, url);
        } else {
            start(context, uriBean, url, inCurrentTask, null, null);
        }
    }

    public static void openPage(Context context, String link, boolean inCurrentTask, String path, String query) {
        openPage(context, link, inCurrentTask, path, query, null, null);
    }

    /**
     * Opens the applet appid at path, extraData being its query ("a=1&b=2"). ended true opens it
     * in the caller's task.
     */
    public static void openApplet(Context context, String appid, boolean ended, String path, String extraData) {
        openPage(context, Epth5UriBean.SCHEME + "://" + appid, ended, path, extraData, null, null);
    }

    /**
     * Base address of the applet services (mp/...), the platform address ending in '/'.
     */
    public static String getBaseUrl() {
        String baseUrl = ServiceRegistry.requireService(ICommonInfoProvider.class).getPlatformUrl();
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }

    private static void start(Context context, Epth5UriBean uriBean, String link, boolean inCurrentTask, Bundle extras, ResponseCallback<JsonObject> callback) {
        Epth5Bean epth5Bean = new Epth5Bean();
        epth5Bean.epth5UriBean = uriBean;
        epth5Bean.epth5Detail = Epth5DetailStore.query(uriBean.getAppid(), uriBean.isDebug()).getDetail();

        Intent intent = new Intent(context, Epth5AppletsWebLoader.class);
        intent.putExtra("bean", new EJSBean(link));
        intent.putExtra("epth5bean", epth5Bean);
        intent.putExtra("isRAMAlive", !inCurrentTask);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!inCurrentTask) {
            // Kept in memory: one left idle past its keepInterval is closed before it opens again.
            Epth5AppletAliveTimeManager.markAlive(uriBean);
            // One document task per applet edition: the same data brings back its task.
            intent.setData(Uri.parse(Epth5UriBean.SCHEME + "://" + uriBean.getAppid() + uriBean.getEpth5Tag()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (callback != null) {
            JsonObject result = new JsonObject();
            result.addProperty("appid", uriBean.getAppid());
            callback.onResponse(result);
        }
    }

    private static String appendPath(String link, String path, String query) {
        StringBuilder sb = new StringBuilder(link == null ? "" : link.trim());
        if (!TextUtils.isEmpty(path)) {
            if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '/' && !path.startsWith("/") && !path.startsWith("#") && !path.startsWith("?")) {
                sb.append('/');
            }
            sb.append(path);
        }
        if (!TextUtils.isEmpty(query)) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(query);
        }
        return sb.toString();
    }
}
