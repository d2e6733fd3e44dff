/*
 * Bridges calls from web pages to mini-H5 applet features. These include opening another applet,
 * closing the current one, changing the navigation bar, checking for and applying updates, and
 * downloading card packages into a per-applet cardlist folder. callMethod routes each method name
 * to a handler, and every handler answers through the supplied Callback. Two maps hold shared
 * state. miniH5ResultFragments links navigateTo, which runs in the opening page, to close, which
 * runs in the opened applet, so that close's result data reaches the opener. checkerMap lets card
 * download requests with the same appKey and version share one AppletUpdater until that download
 * finishes or fails.
 */
package com.quaralia.ejs.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import app.core.ejs.applet.cache.PluginCache;
import app.ui.control.PageController;
import app.ejs.update.AppletUpdater;
import floatwindow.applet.AppCore;
import floatwindow.applet.ToastUtil;
import h5.applets.page.AppletsPage;
import app.about.contract.AboutContract;
import app.ejs2.EjsPageHost;
import app.page.base.Page;

import com.quaralia.ejs.epth5.bean.Epth5Bean;
import com.quaralia.ejs.epth5.bean.Epth5CardDetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.quaralia.ejs.epth5.bean.PluginJsonBean;
import com.quaralia.ejs.h5applets.bean.AppletsBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlin.io.FilesKt;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MiniH5API
 */
public class MiniH5Api implements IBridgeImpl {

    /**
     * Public, static and not final, so any code can reassign it.
     */
    public static String RegisterName = "miniH5";

    /**
     * Keyed by the appId passed to navigateTo; close looks up its own appId here and removes the
     * entry. The weak reference does not keep the opener alive, so if it has been collected, close
     * delivers nothing. A second navigateTo to the same appId replaces the earlier host.
     */
    public Map<String, WeakReference<EjsPageHost>> miniH5ResultFragments = new HashMap<>();
    /**
     * Keyed by appKey and version joined with no separator, so "k1" and "2.0" give "k12.0". The
     * response and failure listeners in downloadMiniCardH5 remove the entry.
     */
    public Map<String, AppletUpdater> checkerMap = new HashMap<>();


    /**
     * A name that matches no case is ignored and the callback is never invoked. The cases match
     * the nine names in provideMethodNames.
     */
    @Override
    public void callMethod(String s, EjsPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        switch (s) {
            case "navigateTo":
                navigateTo(host, webView, jsonObject, callback);
                break;
            case "close":
                close(host, webView, jsonObject, callback);
                break;
            case "onNavigateBack":
                onNavigateBack(host, webView, jsonObject, callback);
                break;
            case "getEpointCodeInfo":
                getEpointCodeInfo(host, webView, jsonObject, callback);
                break;
            case "setNavigationBarTitle":
                setNavigationBarTitle(host, webView, jsonObject, callback);
                break;
            case "setNavigationBarColor":
                setNavigationBarColor(host, webView, jsonObject, callback);
                break;
            case "checkForUpdate":
                checkForUpdate(host, webView, jsonObject, callback);
                break;
            case "applyUpdate":
                applyUpdate(host, webView, jsonObject, callback);
                break;
            case "applyCard":
                applyCard(host, webView, jsonObject, callback);
                break;
            default:
                break;
        }
    }

    /**
     * Fails when the host has no Page; a missing "title" key sets an empty title, because
     * optString returns "" for absent keys.
     */
    public void setNavigationBarTitle(EjsPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        Page navBar = host.getPageControl().getPage();
        if (navBar == null) {
            callback.applyFail("设置失败");
            return;
        }
        navBar.setTitle(jsonObject.optString("title"));
        callback.applySuccess();
    }

    /**
     * Works only for hosts that implement AboutContract, and needs at least one of the two colors.
     * The presenter's config is copied before it is changed, and the copy is then applied. A color
     * that was not given is passed on as "", so sending only frontColor "#000000" sets the
     * background to "".
     */
    public void setNavigationBarColor(EjsPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        if (!(host instanceof AboutContract)) {
            callback.applyFail("当前页面不支持");
            return;
        }
        AboutContract contract = (AboutContract) host;
        String frontColor = jsonObject.optString("frontColor");
        String backgroundColor = jsonObject.optString("backgroundColor");

        if (TextUtils.isEmpty(frontColor) && TextUtils.isEmpty(backgroundColor)) {
            callback.applyFail("设置失败");
        } else {
            NavStyleConfig navConfig = contract.getPresenter().navConfig.copy();
            navConfig.setNavigationBarBackgroundColor(backgroundColor);
            navConfig.setNavigationBarTextStyle(frontColor);
            contract.applyNavStyle(navConfig, false);
            callback.applySuccess();
        }

    }

    /**
     * Answers with appId, and also name when the bean has detail data; a host with no Epth5Bean
     * gets a failure.
     */
    public void getEpointCodeInfo(EjsPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        Epth5Bean bean = AppCore.getEpth5Bean(host);
        if (bean != null) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("appId", bean.getAppid());
            IEpth5DetailBean camera = bean.epth5Detail;
            if (camera != null) {
                map.put("name", camera.getName());
            }
            callback.applySuccess(map);
        } else {
            callback.applyFail("当前页面不支持");
        }
    }

    /**
     * Opens the applet with the given appId and does not answer at once. Instead, the callback's
     * port is registered for "OnPageResultMiniH5Close", and the opened applet's close fires that
     * event later in this host.
     */
    public void navigateTo(EjsPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        String appid = jsonObject.optString("appId");
        if (TextUtils.isEmpty(appid)) {
            callback.applyFail("缺少appId");
            return;
        }
        String path = jsonObject.optString("path");
        String alive = jsonObject.optString("alive", "0");
        // extraData must be a JSON object whose values convert with getAsString. For example,
        // {"a":"1","b":2} becomes "&a=1&b=2", and trimming the leading '&' gives "a=1&b=2". A
        // nested object or array throws, which ends the call with a failure.
        String extraData = jsonObject.optString("extraData");
        if (!TextUtils.isEmpty(extraData)) {
            StringBuilder sb = new StringBuilder();
            try {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject1 = parser.parse(extraData).getAsJsonObject();
                Set<String> keys = jsonObject1.keySet();
                for (String key : keys) {
                    sb.append("&").append(key).append("=").append(jsonObject1.get(key).getAsString());
                }
            } catch (Exception e) {
                callback.applyFail("参数错误");
                return;
            }
            extraData = sb.toString();
            extraData = StringsKt.trimStart(extraData, '&');
        }

        // ended is true only when alive is exactly "0", and "0" is also the default when the key
        // is absent.
        boolean ended = TextUtils.equals(alive, "0");

        ToastUtil.openApplet(webView.getContext(), appid, ended, path, extraData);
        // Stored after the applet is opened, under the same appId that close will read from its
        // own Epth5Bean.
        miniH5ResultFragments.put(appid, new WeakReference<>(host));
        host.getWebloaderControl().registerEvent("OnPageResultMiniH5Close", callback.getPort());

    }

    /**
     * Fails without a Page. Otherwise it writes this callback's port and the key
     * "OnClickMiniH5Close" into the caller's own JSONObject and delegates to
     * EventApi.registerEvent, so the callback fires when that event is raised.
     */
    public void onNavigateBack(EjsPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        Page navBar = host.getPageControl().getPage();
        if (navBar == null) {
            callback.applyFail("设置失败");
            return;
        }
        try {
            jsonObject.put("port", callback.getPort());
            jsonObject.put("key", "OnClickMiniH5Close");
            EventApi.registerEvent(host, webView, jsonObject, callback);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    /**
     * Builds the result for the opener, delivers it once, then decides whether the applet stays
     * alive or is torn down.
     */
    public void close(EjsPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        Epth5Bean bean = AppCore.getEpth5Bean(host);
        if (bean == null) {
            callback.applyFail("关闭失败！");
        } else {
            String appid = bean.getAppid();
            // The result shape depends on extraData. '{"k":"v"}' gives {"extraData":{"k":"v"}},
            // text that fails to parse such as "abc" is passed through raw, and an absent value or
            // '{}' gives "".
            String extraData = jsonObject.optString("extraData");

            Map<String, String> dataMap = new HashMap<>();
            Map<String, Object> resultData = new HashMap<>(1);
            if (!TextUtils.isEmpty(extraData)) {
                dataMap.clear();
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject o = parser.parse(extraData).getAsJsonObject();
                    Set<String> key = o.keySet();
                    for (String k : key) {
                        dataMap.put(k, o.get(k).getAsString());
                    }

                } catch (Exception e) {
                    resultData.put("extraData", extraData);
                }
            }
            // resultData already has an entry only when parsing failed, and then the raw text wins
            // even if dataMap was partly filled.
            if (resultData.isEmpty()) {
                if (dataMap.isEmpty()) {
                    resultData.put("extraData", "");
                } else {
                    resultData.put("extraData", dataMap);
                }
            }

            // Removing the entry, rather than only reading it, means a second close for the same
            // appId delivers nothing.
            WeakReference<EjsPageHost> hostWeakReference = miniH5ResultFragments.remove(appid);
            if (hostWeakReference != null) {
                EjsPageHost fragment = hostWeakReference.get();
                if (fragment != null) {
                    fragment.getWebloaderControl().jsBridge.firePageResultMiniH5Close(resultData);
                }
            }
            String alive;
            //优先检测是否传入alive，否则请回到当前应用配置
            if (jsonObject.has("alive")) {
                alive = jsonObject.optString("alive", "1");
            } else {
                // The updater is built only to reach the pluginCache for this appid and debug
                // flag.
                AppletUpdater updater = new AppletUpdater(appid, bean.isDebug());
                PluginJsonBean pluginJson = updater.pluginCache.readPluginJson();
                String keepInMemory = pluginJson == null ? null : pluginJson.getKeepInMemory();
                if (TextUtils.equals(keepInMemory, "alive")) {
                    alive = "1";
                } else if (TextUtils.equals(keepInMemory, "dead")) {
                    alive = "0";
                } else {
                    alive = "1";
                }
            }

            //是否运行保持存活
            if (TextUtils.equals(alive, "1")) {
                // When the applet is kept alive and AppCore reports no task for it, it is finished
                // outright. Otherwise the current activity is handled by its type.
                if (!AppCore.hasTask(appid)) {
                    AppCore.finishApplet(appid);
                } else {
                    Activity activity = host.getPageControl().getActivity();
                    if (activity instanceof Epth5AppletsWebLoader) {
                        // taskStacks is looked up by task id. An Epth5AppletsWebLoader at index 0
                        // of its task's list is moved to the background rather than finished, and
                        // any other activity in the task is finished.
                        List<Activity> activities = AppCore.taskStacks.get(activity.getTaskId());
                        if (activities != null && activities.get(0) == activity) {
                            ((Epth5AppletsWebLoader) activity).moveToBackground();
                        } else {
                            activity.finish();
                        }
                    } else if (activity instanceof EJSWebLoader) {
                        ((EJSWebLoader) activity).forceFinish();
                    } else {
                        activity.finish();
                    }
                }

            } else {
                // Not kept alive: AppCore is reset before the applet is finished.
                AppCore.reset();
                AppCore.finishApplet(appid);
            }
        }
    }

    /**
     * Only AboutContract hosts are handled; for any other host nothing is sent back. The answer
     * reports hasUpdate as the string "1" or "0", and errors pass their message on.
     */
    public void checkForUpdate(EjsPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        if (host instanceof AboutContract) {
            AboutContract contract = (AboutContract) host;
            AppletsPage page = contract.getPresenter();
            if (page == null) {
                callback.applyFail("数据异常");
                return;
            }
            AppletsBean applets = page.getApplets();
            AppletUpdater updater = page.getUpdater();

            // subscribeOn moves the server check to the IO scheduler. There is no observeOn, so
            // both consumers run on whatever thread emits.
            updater.updateFromServer(false, applets).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean hasUpdate) throws Exception {
                            JSONObject obj = new JSONObject();
                            obj.put("hasUpdate", hasUpdate ? "1" : "0");
                            callback.applySuccess(obj);
                        }

                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            callback.applyFail(throwable.getMessage());
                        }
                    });
        }
    }


    /**
     * Succeeds only when the presenter exists, has an updater, and closeExtraActivities returns
     * true. Every other case, including a host that is not an AboutContract, fails with the same
     * message.
     */
    public void applyUpdate(EjsPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        if (host instanceof AboutContract) {
            AboutContract contract = (AboutContract) host;
            PageController page = contract.getPresenter();
            if (page == null) {
                callback.applyFail("数据异常");
                return;
            }
            AppletUpdater updater = page.getUpdater();

            boolean flag = updater != null && updater.closeExtraActivities();

            if (flag) {
                callback.applySuccess();
            } else {
                callback.applyFail("数据异常");
            }
        } else {
            callback.applyFail("数据异常");
        }
    }

    /**
     * Makes sure the card appkey at the given version is installed under
     * <root>/<appid>/cardlist/<appkey>. When the plugin.json found there already has that version,
     * it answers at once; otherwise it downloads.
     */
    public void applyCard(EjsPageHost host, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        // Only the exact string "1" counts, so a missing key means false.
        Boolean isforce = jsonObject.optString("isforce").equals("1");
        Boolean isdebug = jsonObject.optString("isdebug").equals("1");
        String appKey = jsonObject.optString("appkey");
        String cardguid = jsonObject.optString("cardguid");
        String version = jsonObject.optString("version");
        Object progress = jsonObject.opt("onprogress");

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(cardguid) || TextUtils.isEmpty(version)) {
            callback.applyFail("参数缺失");
            return;
        }
        Epth5Bean pointerBean = AppCore.getEpth5Bean(host);
        if (pointerBean == null) {
            callback.applyFail("当前页面不支持");
            return;
        }
        // The root path is picked by the request's isdebug, while the folder name comes from the
        // current host's applet.
        String cardPath = PluginCache.getRootPath(isdebug) + "/" + pointerBean.getAppid();
        String cardlist = cardPath + "/cardlist";

        // appkey must resolve to a path strictly below cardlist. For example "demo" is accepted,
        // while "../x" or "." is rejected.
        if (!isInsideFolder(cardlist, appKey)) {
            callback.applyFail("参数错误");
            return;
        }

        File cardlistFile = new File(cardlist);
        if (!cardlistFile.exists()) {
            // mkdir creates only the last folder and its result is not checked.
            cardlistFile.mkdir();
        }
        Callback onProgress = null;
        // onprogress is used only when the stored value is itself a Callback; any other value
        // means no progress reports.
        if (progress != null && progress instanceof Callback) {
            onProgress = (Callback) progress;
        }
        if (isforce) {
            downloadMiniCardH5BackgroundThread(jsonObject, cardlist, pointerBean, onProgress, callback);

        } else {
            // Without isforce, an installed plugin.json decides. For example, installed "1.0.2"
            // and requested "1.0.2" answers status 1 with no download, while a requested "1.0.3"
            // downloads.
            String s = cardlist + "/" + appKey + "/plugin.json";
            File cardJson = new File(s);
            if (!cardJson.exists()) {
                downloadMiniCardH5BackgroundThread(jsonObject, cardlist, pointerBean, onProgress, callback);
            } else {
                String s1 = FilesKt.readText(cardJson, Charsets.UTF_8);
                Gson gson = new Gson();
                PluginJsonBean pluginJsonBean = gson.fromJson(s1, PluginJsonBean.class);
                String version1 = pluginJsonBean.getVersion();
                if (version1.equals(version)) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("status", 1);
                    callback.apply(1, "success", map);
                } else {
                    downloadMiniCardH5BackgroundThread(jsonObject, cardlist, pointerBean, onProgress, callback);
                }
            }

        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the comparison. Adding the separator
     * stops a sibling such as "cardlist2" from matching "cardlist", and a child equal to base
     * fails. Any IOException counts as outside.
     */
    private static boolean isInsideFolder(String base, String child) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String childPath = new File(base, child).getCanonicalPath();
            return childPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each call starts a new thread, so the callbacks below are invoked from that thread or from
     * wherever the updater reports.
     */
    private void downloadMiniCardH5BackgroundThread(JSONObject jsonObject, String cardlist, Epth5Bean pointerBean, Callback onProgress, Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadMiniCardH5(jsonObject, cardlist, pointerBean, onProgress, callback);
            }
        }).start();
    }

    /**
     * The request's isdebug only picks editiontype in the default URL. The PluginCache and updater
     * use the host bean's epth5UriBean.isDebug() instead.
     */
    @SuppressLint("CheckResult")
    private void downloadMiniCardH5(JSONObject jsonObject, String cardlist, Epth5Bean pointerBean, Callback onProgress, Callback callback) {
        Boolean isdebug = jsonObject.optString("isdebug").equals("1");
        String appKey = jsonObject.optString("appkey");
        String cardguid = jsonObject.optString("cardguid");
        String version = jsonObject.optString("version");
        String downloadurl = jsonObject.optString("downloadurl");

        PluginCache pathHelper = new PluginCache(appKey, pointerBean.epth5UriBean.isDebug());
        AppletUpdater updater;
        // An updater is created only when none is stored for this key. A repeat request while a
        // download is running reuses that updater and just adds its own copy target and listeners.
        if (!checkerMap.containsKey(appKey + version) || checkerMap.get(appKey + version) == null) {
            updater = new AppletUpdater(appKey,
                    pointerBean.epth5UriBean.isDebug(), pathHelper);
            checkerMap.put(appKey + version, updater);
            // forceUpdate is set before the card bean is dispatched, which happens a few lines
            // below.
            updater.forceUpdate = true;

            String host = ToastUtil.getBaseUrl();
            String url;

            // With no downloadurl, the URL is the base URL plus the card guid, with editiontype 0
            // for debug and 1 otherwise. For example, a cardguid "g1" from a release request gives
            // "...mp/downloadcardmp?cardmpguid=g1&editiontype=1".
            if (TextUtils.isEmpty(downloadurl)) {
                int app_id = 1;
                if (isdebug)
                    app_id = 0;
                url = host + "mp/downloadcardmp?cardmpguid=" + cardguid + "&editiontype=" + app_id;
            } else {
                url = downloadurl;
            }

            // The values are inserted as they are into a JSON text for Epth5CardDetailBean.
            // cardname repeats cardguid and md5 repeats appKey.
            StringBuffer sb = new StringBuffer();
            sb.append("{")
                    .append("\"minih5type\":\"card\",")
                    .append("\"cardguid\":\"" + cardguid + "\",")
                    .append("\"cardname\":\"" + cardguid + "\",")
                    .append("\"downloadurl\":\"" + url + "\",")
                    .append("\"updatetype\":\"realtime\",")
                    .append("\"appkey\":\"" + appKey + "\",")
                    .append("\"params\":{},")
                    .append("\"version\":\"" + version + "\",")
                    .append("\"isisv\":0,")
                    .append("\"md5\":\"" + appKey + "\"")
                    .append("}");

            Gson gson = new Gson();
            updater.dispatchResult(gson.fromJson(sb.toString(), Epth5CardDetailBean.class));
        } else {
            updater = checkerMap.get(appKey + version);
        }

        // The target is the same <cardlist>/<appKey> folder that applyCard checks for plugin.json.
        updater.addCopyTarget(cardlist + "/" + appKey);
        // Progress goes out as a double under "process", and only when applyCard received an
        // onprogress Callback.
        updater.addProgressListener((progress) -> {
            Map<String, Object> map = new HashMap<>();
            map.put("process", (double) progress);
            if (onProgress != null) {
                onProgress.apply(1, "success", map);
            }
        });
        // Both branches remove the checkerMap entry, so a later request for the same appKey and
        // version starts a new updater.
        updater.addResponseListener(new ResponseCallback<String>() {
            @Override
            public void onResponse(String data) {
                Map<String, Object> map = new HashMap<>();
                map.put("status", 1);
                callback.apply(1, "success", map);
                checkerMap.remove(appKey + version);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorData) {
                Map<String, Object> map = new HashMap<>();
                File targetFile = new File(cardlist + "/" + appKey + "/plugin.json");
                if (targetFile.exists()) {
                    map.put("status", 1);
                    callback.apply(1, "success", map);
                } else {
                    map.put("status", 0);
                    callback.apply(0, msg, map);
                }
                checkerMap.remove(appKey + version);

            }
        });

    }

    /**
     * Lists the same nine names that callMethod handles.
     */
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("navigateTo");
        arrayList.add("close");
        arrayList.add("onNavigateBack");
        arrayList.add("getEpointCodeInfo");
        arrayList.add("setNavigationBarTitle");
        arrayList.add("setNavigationBarColor");
        arrayList.add("checkForUpdate");
        arrayList.add("applyUpdate");
        arrayList.add("applyCard");
        return arrayList;
    }

}
