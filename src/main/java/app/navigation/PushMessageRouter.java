/*
 * Reads a cached push message (URL, page class name and type) from ConfigStore and opens it
 * through the first branch of dispatchPushMessage that matches. A parsable Epth5 URI opens that
 * applet, type "custom" or a valid URL goes to the ejs.provider.openNewPage plugin call, and a
 * class name starts that Activity with the URL as its "url" extra. Branches that act also call
 * clearPushCache, so the same message is not reopened from the cache. parseQuery is a separate
 * helper that splits a query string into key/value pairs.
 */
package app.navigation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.URLUtil;

import app.base.ConfigStore;
import floatwindow.applet.AppCore;
import floatwindow.applet.ToastUtil;
import app.logging.Logger;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.ejs.epth5.bean.Epth5UriBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送消息路由器 — 推送消息工具类
 * <p>
 * 处理推送消息的打开方式：
 * <ol>
 *     <li>可解析为 Epth5UriBean 的地址 — 打开对应应用</li>
 *     <li>类型为 custom — 通过 ejs.provider.openNewPage 打开</li>
 *     <li>指定页面类名 — 启动对应 Activity</li>
 *     <li>有效 URL — 通过 ejs.provider.openNewPage 打开</li>
 * </ol>
 */
public class PushMessageRouter {

    /**
     * 从缓存中取出推送消息并打开详情页面
     *
     * @param context 上下文
     */
    public static void openPushMessage(Context context) {
        // These three keys are the same ones clearPushCache blanks, so a second call after a
        // successful open finds empty values.
        String messageUrl = ConfigStore.INSTANCE.getString(PermissionConstants.PUSH_URL_KEY);
        String messageClass = ConfigStore.INSTANCE.getString(PermissionConstants.ANDROID_ENTER_KEY);
        String messageType = ConfigStore.INSTANCE.getString(PermissionConstants.URL_TYPE_KEY);
        dispatchPushMessage(context, messageUrl, messageClass, messageType);
    }

    /**
     * 打开推送消息详情页面
     *
     * @param context        上下文
     * @param pushUri        推送消息 URI
     * @param messageClass   消息页面类名
     * @param messageType    消息类型
     */
    public static void dispatchPushMessage(Context context, String pushUri, String messageClass, String messageType) {
        // A null result means the text is not an Epth5 URI; the else-if order below sets priority,
        // so an Epth5 URI wins even when a class or type is also cached.
        Epth5UriBean uriBean = Epth5UriBean.parse(pushUri);
        Logger.logInfo(() -> "openPushMessageDetailPage：" + pushUri);

        if (uriBean != null) {
            AppCore.removeApplet(uriBean.getAppid());
            ToastUtil.openPage(context, uriBean, true);
            clearPushCache();
        } else if (TextUtils.equals("custom", messageType)) {
            Map<String, String> params = new HashMap<>(1);
            params.put("pageurl", pushUri);
            PluginRouter.getInstance().invoke(context, "ejs.provider.openNewPage", params, null);
            clearPushCache();
        } else if (!TextUtils.isEmpty(messageClass)) {
            try {
                Class<?> cls = Class.forName(messageClass);
                // With an empty pushUri nothing starts and the cache is kept; the cache is cleared
                // before startActivity runs.
                if (cls != null && !TextUtils.isEmpty(pushUri)) {
                    Intent intent = new Intent(context, cls);
                    intent.putExtra("url", pushUri);
                    clearPushCache();
                    context.startActivity(intent);
                }
            } catch (ClassNotFoundException e) {
                // An unknown class name opens nothing and leaves the cache in place.
                e.printStackTrace();
            }
        } else if (URLUtil.isValidUrl(pushUri)) {
            Map<String, String> params = new HashMap<>(1);
            params.put("pageurl", pushUri);
            PluginRouter.getInstance().invoke(context, "ejs.provider.openNewPage", params, null);
            clearPushCache();
        }
    }

    /**
     * 清除推送消息缓存
     */
    public static void clearPushCache() {
        // Keys are overwritten with empty strings, not removed; with all three empty, the custom,
        // class and URL branches do not match on the next dispatch.
        ConfigStore.INSTANCE.putString(PermissionConstants.PUSH_URL_KEY, "");
        ConfigStore.INSTANCE.putString(PermissionConstants.ANDROID_ENTER_KEY, "");
        ConfigStore.INSTANCE.putString(PermissionConstants.URL_TYPE_KEY, "");
    }

    /**
     * 解析 URL 查询参数
     *
     * @param queryString URL 查询字符串
     * @return 参数 Map
     */
    public static Map<String, Object> parseQuery(String queryString) {
        // Splits on "&" and then "=", keeping only pairs with exactly two parts, e.g.
        // "a=1&b&c=x=y&d=" gives {a=1}: "b" has one part, "c=x=y" has three, and "d=" splits to
        // one part because split drops trailing empties. Values are not URL-decoded, a repeated
        // key keeps its last value, and a null queryString throws NullPointerException.
        Map<String, Object> params = new HashMap<>(0);
        String[] pairs = queryString.split("&");
        for (String pair : pairs) {
            String[] keyValue = pair.split("=");
            if (keyValue.length == 2) {
                params.put(keyValue[0], keyValue[1]);
            }
        }
        return params;
    }
}
