/*
 * Exposes a fixed set of device and app operations to pages running in an EJSWebView, such as app
 * and plugin versions, launching other apps or URLs, one-shot and continuous location, cache
 * clearing, clipboard, logging and feature checks. A page call arrives at callMethod with a method
 * name, which is routed by a string switch to one public handler. Each handler reads its inputs
 * from the args JSON and answers through the Callback with applySuccess, optionally with a result
 * map, or applyFail with a message. The ICommonInfoProvider fetched once in the constructor is
 * shared by the handlers that need app key, platform, security type, feature flags or the current
 * user. Continuous location pairs startLocationUpdate and stopLocationUpdate, which derive the
 * same login-id and app-id pair to address the same session in LocationManager2.
 */
package com.quaralia.ejs.api;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.base.util.FileSizeUtils;
import app.sdk.core.base.geo.CoordinateConverter;
import app.media.PermissionUtils;
import com.app.base.common.util.AppVersionUtil;
import com.app.base.common.util.JsonArrayUtil;
import app.net.OkHttpUtil;
import app.core.callback.ResponseCallback;
import app.ejs2.EjsPageHost;
import app.offline.LocationManager2;
import app.about.contract.AboutContract;
import app.api.remote.RawApi;
import app.logging.Logger;
import app.service.ServiceRegistry;

import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.gis.MyLatLngPoint;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSApiEnable;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every handler is public and takes the same four arguments, so callMethod can pass its inputs
 * straight through; each call gets its answer only through the Callback.
 */
public class RuntimeApi implements IBridgeImpl {
    /**
     * Module name of this bridge; the usage notes below address handlers as ejs.runtime.<method>,
     * and canIUse expects names in the same module.method form.
     */
    public static String RegisterName = "runtime";
    /**
     * Resolved once at construction and reused by every handler that needs app key, platform URL,
     * security type, platform, feature flags or user data.
     */
    public final ICommonInfoProvider sCommonInfoProvider;

    @Override
    public ArrayList<String> provideMethodNames() {
        // Builds a new list on each call with the 21 names handled by the switch in callMethod;
        // the two must stay in step, since a listed name without a case is silently ignored.
        ArrayList<String> methods = new ArrayList<>();
        methods.add("getAppKey");
        methods.add("getPlatformUrl");
        methods.add("launchApp");
        methods.add("getAppVersion");
        methods.add("getEjsVersion");
        methods.add("getPluginVersion");
        methods.add("checkUpdate");
        methods.add("getGeolocation");
        methods.add("clearCache");
        methods.add("clipboard");
        methods.add("openUrl");
        methods.add("log");
        methods.add("logPanel");
        methods.add("isApplicationExist");
        methods.add("openSetting");
        methods.add("securityType");
        methods.add("platform");
        methods.add("pluginIsEnable");
        methods.add("canIUse");
        methods.add("startLocationUpdate");
        methods.add("stopLocationUpdate");
        return methods;
    }

    public RuntimeApi() {
        this.sCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    }

    @Override
    public void callMethod(String method, EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        // A method name with no matching case falls through the switch, so nothing runs and the
        // callback is never answered.
        switch (method) {
            case "getAppKey":
                getAppKey(host, view, args, callback);
                break;
            case "getPlatformUrl":
                getPlatformUrl(host, view, args, callback);
                break;
            case "launchApp":
                launchApp(host, view, args, callback);
                break;
            case "getAppVersion":
                getAppVersion(host, view, args, callback);
                break;
            case "getEjsVersion":
                getEjsVersion(host, view, args, callback);
                break;
            case "getPluginVersion":
                getPluginVersion(host, view, args, callback);
                break;
            case "checkUpdate":
                checkUpdate(host, view, args, callback);
                break;
            case "getGeolocation":
                getGeolocation(host, view, args, callback);
                break;
            case "clearCache":
                clearCache(host, view, args, callback);
                break;
            case "clipboard":
                clipboard(host, view, args, callback);
                break;
            case "openUrl":
                openUrl(host, view, args, callback);
                break;
            case "log":
                log(host, view, args, callback);
                break;
            case "logPanel":
                logPanel(host, view, args, callback);
                break;
            case "isApplicationExist":
                isApplicationExist(host, view, args, callback);
                break;
            case "openSetting":
                openSetting(host, view, args, callback);
                break;
            case "securityType":
                securityType(host, view, args, callback);
                break;
            case "platform":
                platform(host, view, args, callback);
                break;
            case "pluginIsEnable":
                pluginIsEnable(host, view, args, callback);
                break;
            case "canIUse":
                canIUse(host, view, args, callback);
                break;
            case "startLocationUpdate":
                startLocationUpdate(host, view, args, callback);
                break;
            case "stopLocationUpdate":
                stopLocationUpdate(host, view, args, callback);
                break;
        }
    }


    /**
     * 获取机构key
     * ejs.runtime.getAppKey();
     */
    public void getAppKey(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        // Replies with a single-entry map, e.g. {"appKey": <provider value>}.
        Map<String, Object> map = new HashMap<>();
        map.put("appKey", sCommonInfoProvider.getAppKey());
        callback.applySuccess(map);
    }

    /**
     * 获取平台URL
     * ejs.runtime.getPlatformUrl();
     */
    public void getPlatformUrl(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("platformUrl", sCommonInfoProvider.getPlatformUrl());
        callback.applySuccess(map);
    }

    /**
     * 启动其他应用
     * 按 packageName、actionName、scheme 的顺序取第一个非空参数来构造 Intent
     */
    public void launchApp(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        // optString returns an empty string for absent keys, so each isEmpty test below treats
        // missing and empty arguments alike.
        String packageName = args.optString("packageName");
        String className = args.optString("className");
        String actionName = args.optString("actionName");
        String scheme = args.optString("scheme");
        String data = args.optString("data");
        Intent intent = null;
        try {
            // Only the first non-empty choice is used: with both packageName and scheme given,
            // scheme is ignored, and className only matters alongside packageName.
            if (!TextUtils.isEmpty(packageName)) {
                intent = AppVersionUtil.getLaunchIntent(host.getPageControl().getActivity(), packageName, className);
            } else if (!TextUtils.isEmpty(actionName)) {
                intent = new Intent(actionName);
            } else if (!TextUtils.isEmpty(scheme)) {
                intent = new Intent("android.intent.action.VIEW", Uri.parse(scheme + "://"));
            }
            if (intent != null) {
                // The optional data string travels as the "data" extra whichever way the intent
                // was built.
                if (!TextUtils.isEmpty(data)) {
                    intent.putExtra("data", data);
                }
                host.getPageControl().getActivity().startActivity(intent);
                callback.applySuccess();
            } else {
                callback.applyFail(host.getPageControl().getContext().getString(R.string.status_request_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.getMessage());
        }
    }

    /**
     * 获取程序版本
     * ejs.runtime.getAppVersion();	{"version":"1.1"}
     */
    public void getAppVersion(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // Version name of the app that owns the hosting activity, e.g. {"version":"1.1"}.
        map.put("version", AppVersionUtil.getVersionName(host.getPageControl().getActivity()));
        callback.applySuccess(map);
    }

    /**
     * 获取EJS版本
     * ejs.runtime.getEjsVersion(); {"version":"4.1.0"}
     */
    public void getEjsVersion(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        Map<String, Object> map = new HashMap<>(1);
        // Fixed string returned as is, not read from any build configuration.
        map.put("version", "4.1.0");
        callback.applySuccess(map);
    }

    /**
     * 获取拓展版本
     * ejs.runtime.getPluginVersion({
     * "pluginName": "m.barcode"
     * });
     * {"version":"1.1"}
     */
    public void getPluginVersion(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        String pluginName = args.optString("pluginName");
        String versionName = "";
        // An empty or absent pluginName still succeeds, with an empty version string.
        if (!TextUtils.isEmpty(pluginName)) {
            // Looks up a static VERSION_NAME by class name: pluginName "m.barcode" reads the field
            // from "com.quaralia.m.barcode.BuildConfig".
            versionName = (String) ReflectUtil.getField("com.quaralia." + pluginName + ".BuildConfig", "VERSION_NAME");
            // A null lookup result is reported as an empty version instead of a failure.
            if (versionName == null) {
                versionName = "";
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionName);
        callback.applySuccess(map);
    }

    /**
     * 已经废弃
     */
    @Deprecated
    public void checkUpdate(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        // Always fails with a fixed message; there is no success path.
        callback.applyFail("V3.1.7开始不再提供");
    }

    /**
     * 获取地理定位信息
     * ejs.runtime.getGeolocation();
     */
    @SuppressLint("MissingPermission")
    public void getGeolocation(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        // Detail lookup runs only for the string "1"; optString also turns a numeric 1 into "1",
        // and the default "0" skips it.
        final boolean isShowDetail = "1".equals(args.optString("isShowDetail", "0"));
        // Defaults to 1, so coordinates are converted unless the page asks for another system.
        final int coordinate = args.optInt("coordinate", 1);
        // Without permission the request dialog is started but this call fails at once; the page
        // must call again once the user has granted access.
        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.PERMISSION_LOCATION)) {
            PermissionUtils.requestPermission(host.getPageControl().getActivity(), PermissionUtils.PERMISSION_LOCATION, PermissionUtils.REQUEST_LOCATION);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        //获取地理位置管理器
        LocationManager myManager = (LocationManager) host.getPageControl().getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (myManager == null) {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_location_fail));
            return;
        }
        //获取最佳的可用位置提供器
        Criteria criteria = new Criteria();
        // Coarse, low-power criteria favour network-based providers over GPS, trading accuracy for
        // speed and battery.
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // Passing true limits the choice to enabled providers, so an empty result means location
        // is switched off and is reported as such.
        String providerName = myManager.getBestProvider(criteria, true);
        if (TextUtils.isEmpty(providerName)) {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_gps_not_open));
            return;
        }
        // Checked again against the application context; the call proceeds when either fine or
        // coarse location is granted, as getLastKnownLocation requires.
        if (androidx.core.content.ContextCompat.checkSelfPermission(ApplicationHolder.requireApplication(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(ApplicationHolder.requireApplication(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        // Uses only the provider's cached fix, with no fresh request; a provider that has never
        // produced a fix yields null and fails.
        Location myLocation = myManager.getLastKnownLocation(providerName);
        if (myLocation == null) {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_location_fail));
            return;
        }
        //成功获取当前位置的情况
        MyLatLngPoint myLatLngPoint = new MyLatLngPoint(myLocation.getLatitude(), myLocation.getLongitude());
        //全球定位系统（GPS）采集的是WGS84坐标
        if (coordinate == 1) {
            //转为百度坐标
            myLatLngPoint = CoordinateConverter.convert(myLatLngPoint);
        }
        // Coordinates joined as "lat,lng", e.g. 30.5 and 114.3 give "30.5,114.3", filled into the
        // reverse-geocoding URL.
        final String locationStr = myLatLngPoint.getLat() + "," + myLatLngPoint.getLng();
        final Map<String, Object> result = new HashMap<>();
        // Result always carries the (possibly converted) coordinates; the address is added only on
        // the detail path.
        result.put("longitude", myLatLngPoint.getLng());
        result.put("latitude", myLatLngPoint.getLat());
        if (isShowDetail) {
            // The platform's config (appstartparams) may name the reverse-geocoding URL; else the built-in one.
            final String mapUrl = ConfigStore.INSTANCE.getString("baidumap_url");
            // A configured template is filled with String.format, so "…location=%s" becomes
            // "…location=30.5,114.3"; the resource string gets the same argument.
            final String url = TextUtils.isEmpty(mapUrl) ? view.getContext().getString(R.string.baidumap_url, locationStr) : String.format(mapUrl, locationStr);
            final RawApi api = OkHttpUtil.createService(url, RawApi.class, new SecurityParam(0));
            if (api != null) {
                Call<ResponseBody> request = api.fetchUrl(url);
                // The request is asynchronous, so result is filled in and reported from the
                // response callback after this method has returned.
                new SimpleRequest(request, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        // Starts at -1 so a parse failure before status is read ends in the
                        // failure branch of the finally block.
                        int status = -1;
                        try {
                            JSONObject jsonObject = JsonArrayUtil.toJSONObject(data);
                            status = jsonObject.getInt("status");
                            // A status of 0 counts as success; if result or addressComponent is
                            // then missing, the JSONException is caught but status is already 0,
                            // so success is still reported without an address.
                            if (status == 0) {
                                JSONObject subJsonObject = jsonObject.getJSONObject("result");
                                JSONObject addressComponentObj = subJsonObject.getJSONObject("addressComponent");
                                result.put("addressComponent", addressComponentObj);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block gives exactly one answer per response, whichever
                            // way parsing ended.
                            if (status == 0) {
                                callback.applySuccess(result);
                            } else {
                                callback.applyFail("位置信息获取失败");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject data) {
                        // Uses the transport's message when there is one, otherwise the fixed
                        // location-failure text.
                        callback.applyFail(TextUtils.isEmpty(message) ? "位置信息获取失败" : message);
                    }
                }).call();
            }
        } else {
            // Without detail the coordinates are returned at once, with no network call.
            callback.applySuccess(result);
        }
    }

    /**
     * 清除应用缓存
     */
    public void clearCache(final EjsPageHost host, final EJSWebView view, JSONObject args, final Callback callback) {
        // WebView clearing happens on the calling thread, and only the file and database removal
        // runs on the worker thread below.
        view.clearHistory();
        view.clearCache(true);
        view.clearFormData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Removes the app's cache directory through FileSizeUtils, then the two named
                // WebView databases; deleting a database that does not exist does not stop the
                // later steps.
                FileSizeUtils.delete(new File(host.getPageControl().getContext().getCacheDir().getAbsolutePath()));
                host.getPageControl().getContext().deleteDatabase("webview.db");
                host.getPageControl().getContext().deleteDatabase("webviewCache.db");
                // Success is sent from the worker thread, only after all deletions have run.
                callback.applySuccess();
            }
        }).start();
    }

    /**
     * 复制文本到粘贴板
     */
    public void clipboard(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        String text = args.optString("text");
        // An absent text argument copies an empty string, and the call still succeeds.
        AppVersionUtil.copyText(host.getPageControl().getContext(), text);
        callback.applySuccess();
    }

    /**
     * 打开URL
     * ejs.runtime.openUrl({"url":"https://www.baidu.com"});
     */
    public void openUrl(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        String url = args.optString("url");
        // An empty url fails with the data-error message before any intent is built.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // Any scheme parses here, so whether something opens depends on which installed app
            // handles the URI.
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            try {
                host.getPageControl().getActivity().startActivity(intent);
                callback.applySuccess();
            } catch (Exception e) {
                e.printStackTrace();
                callback.applyFail(e.getMessage());
            }
        } else {
            callback.applyFail(host.getPageControl().getContext().getString(R.string.status_data_error));
        }
    }

    /**
     * 日志功能已废弃
     *
     * @deprecated 已废弃
     */
    @Deprecated
    public void log(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        // Always fails; logPanel is the logging call that still works.
        callback.applyFail("日志功能已废弃！");
    }

    /**
     * 打印js日志
     * ejs.runtime.logPanel();
     */
    public void logPanel(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        String logStr = args.optString("text");
        // The text is captured in a lambda under the "H5Log" tag instead of being passed as a
        // built string.
        Logger.logDebug("H5Log", () -> logStr);
        callback.applySuccess();
    }

    /**
     * The text logPanel logs, yielded when the log line is built (EjsRuntimeCall).
     */
    public static String handleText(String text) {
        // Returns its argument unchanged.
        return text;
    }

    /**
     * 应用是否安装
     * ejs.runtime.isApplicationExist({
     * "packageName": "com.example"
     * });
     * {
     * "isExist": 1
     * }
     */
    public void isApplicationExist(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        String packageName = args.optString("packageName");
        try {
            // NameNotFoundException means the package is unknown; GET_UNINSTALLED_PACKAGES also
            // counts packages removed with their data kept, which report 1.
            view.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            map.put("isExist", 1);
        } catch (PackageManager.NameNotFoundException e) {
            map.put("isExist", 0);
        }
        // Always succeeds; the answer is carried in isExist as 1 or 0.
        callback.applySuccess(map);
    }

    /**
     * 打开系统设置
     * ejs.runtime.openSetting();
     */
    public void openSetting(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // Opens the main system settings screen and reports success without waiting for the user.
        view.getContext().startActivity(intent);
        callback.applySuccess();
    }

    /**
     * 获取安全类型，取不到时使用资源中的 security_type
     */
    public void securityType(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        try {
            // Provider value first; any exception switches to the bundled "security_type" string
            // resource.
            map.put("type", sCommonInfoProvider.getSecurityType());
        } catch (Exception e) {
            e.printStackTrace();
            // A resource id of 0 means no such resource was found, and the type becomes "0".
            int res = ResManager.getStringInt("security_type");
            map.put("type", res == 0 ? "0" : ApplicationHolder.requireApplication().getString(res));
        }
        callback.applySuccess(map);
    }

    /**
     * 获取平台类型
     * ejs.runtime.platform();
     */
    public void platform(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        try {
            // The same platform value is sent under both "platform" and "type", in the normal and
            // fallback paths alike.
            map.put("platform", sCommonInfoProvider.getPlatform());
            map.put("type", sCommonInfoProvider.getPlatform());
        } catch (Exception e) {
            e.printStackTrace();
            int res = ResManager.getStringInt("platform");
            String value = res == 0 ? "0" : ApplicationHolder.requireApplication().getString(res);
            map.put("platform", value);
            map.put("type", value);
        }
        callback.applySuccess(map);
    }

    /**
     * 拓展是否可用
     * ejs.runtime.pluginIsEnable({
     * "pluginname": "m.video"
     * });
     * {
     * "enable": 1
     * }
     */
    public void pluginIsEnable(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        // Reads the lowercase key "pluginname", unlike getPluginVersion's "pluginName".
        String pluginname = args.optString("pluginname");
        if (TextUtils.isEmpty(pluginname)) {
            map.put("enable", 0);
        }
        // The reply is 1 or 0 according to the provider's feature check on the name as given.
        if (sCommonInfoProvider.isFeatureEnabled(pluginname)) {
            map.put("enable", 1);
        } else {
            map.put("enable", 0);
        }
        callback.applySuccess(map);
    }


    /**
     * 检测是否支持传入的API，API格式为 模块名.方法名
     */
    public void canIUse(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        Map<String, Object> apisMap = new HashMap<>();
        // A real JSON array in args also reaches the first branch, because optString renders it as
        // its JSON text, which parses back into the same array.
        String apis = args.optString("apis");
        JSONArray apisArray ;
        if (!TextUtils.isEmpty(apis)){
            try {
                apisArray = new JSONArray(apis);
            } catch (JSONException e) {
                e.printStackTrace();
                // 不是JSON数组时，当作单个API处理
                apisArray = new JSONArray();
                apisArray.put(apis);
            }
        }else {
            // Reached only when apis is absent or empty; the result is then an empty map.
            apisArray = args.optJSONArray("apis");
            if (apisArray == null) {
                apisArray = new JSONArray();
            }
        }

        
        int length = apisArray.length();
        for (int i = 0; i < length; i++) {
            try {
                Object object = apisArray.get(i);
                if (object != null) {
                    String api = object.toString();
                    // Needs exactly two dot-separated parts: "runtime.getAppKey" is checked with
                    // JSApiEnable, while "foo" or "a.b.c" map to false.
                    String[] apiArray = api.split("\\.");
                    if (apiArray.length == 2) {
                        // A positive count from JSApiEnable means the API is usable.
                        boolean value = JSApiEnable.canIUse(host, apiArray[0], apiArray[1]) > 0;
                        // Keys are the original strings, so duplicate entries collapse to one.
                        apisMap.put(api, value);
                    } else {
                        apisMap.put(api, false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        callback.applySuccess(apisMap);
    }

    /**
     * 开启连续定位
     * ejs.runtime.startLocationUpdate();
     */
    public void startLocationUpdate(EjsPageHost host, EJSWebView view, JSONObject args, Callback callback) {
        // The session id is the app id of an AboutContract host, else the web view's appKey, which
        // a page must have set through ejs.config first.
        String uuid = "";
        if (host instanceof AboutContract) {
            uuid = ((AboutContract) host).getPresenter().getAppid();
        } else {
            if (TextUtils.isEmpty(view.appKey)) {
                callback.applyFail("请先调用 ejs.config 并传递 appkey");
                return;
            }
            uuid = view.appKey;
        }
        if (!PermissionUtils.hasPermission(host.getPageControl().getContext(), PermissionUtils.PERMISSION_LOCATION)) {
            // As in getGeolocation, the call fails now and must be repeated once permission is
            // granted.
            PermissionUtils.requestPermission(host.getPageControl().getContext(), PermissionUtils.PERMISSION_LOCATION, PermissionUtils.REQUEST_LOCATION);
            callback.applyFail(host.getPageControl().getContext().getString(R.string.toast_no_permission));
            return;
        }
        //第一次开启需要有个提示
        String loginId = sCommonInfoProvider.getUserJson().optString("loginid");
        // One flag per user and app, e.g. loginid "u1" and app "a9" give "u1_a9_dialog_show"; the
        // stored value "1" suppresses the warning.
        String key = loginId + "_" + uuid + "_dialog_show";

        if (!ConfigStore.INSTANCE.getString(key).equals("1")) {
            final com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckBoxMessageDialogBuilder dialogBuilder = new com.qmuiteam.qmui.widget.dialog.QMUIDialog.CheckBoxMessageDialogBuilder(host.getPageControl().getActivity());
            dialogBuilder.setMessage("不再提示");
            dialogBuilder.setTitle("开启实时定位功能，将会持续造成APP耗电问题，请谨慎使用。");
            dialogBuilder.setChecked(false);
            // The dialog does not block: location starts right away, and confirming only saves the
            // flag when the checkbox is ticked.
            dialogBuilder.addAction("确定", (dialog, which) -> {
                if (dialogBuilder.isChecked()) {
                    //保存在本地，之后不再提示
                    ConfigStore.INSTANCE.putString(key, "1");
                }
                dialog.dismiss();
            });
            dialogBuilder.show();
        }
        // The active-location indicator is the nav bar's more icon, swapped and animated for
        // AboutContract hosts, and the web view's own indicator otherwise.
        if (host instanceof AboutContract) {
            ImageView moreImageView = ((AboutContract) host).getEpth5NavRightView().getMoreIv();
            moreImageView.setImageResource(R.mipmap.img_location);
            moreImageView.startAnimation(AnimationUtils.loadAnimation(host.getPageControl().getActivity(), R.anim.epth5_nav_right_view_alpha));
        } else {
            view.showLocationIndicator();
        }
        // The session is keyed by loginId and uuid, so stopLocationUpdate must derive the same
        // pair to end it.
        LocationManager2.getInstance().startLocation(loginId, uuid, args);
        callback.applySuccess();
    }

    /**
     * 停止连续定位
     * ejs.runtime.stopLocationUpdate();
     */
    public void stopLocationUpdate(final EjsPageHost host, final EJSWebView view, JSONObject args, Callback callback) {
        String uuid = "";
        // Same id resolution as startLocationUpdate, so stopping addresses the session that was
        // started.
        if (host instanceof AboutContract) {
            uuid = ((AboutContract) host).getPresenter().getAppid();
        } else {
            if (TextUtils.isEmpty(view.appKey)) {
                callback.applyFail("请先调用 ejs.config 并传递 appkey");
                return;
            }
            uuid = view.appKey;
        }
        if (host instanceof AboutContract) {
            ImageView moreImageView = ((AboutContract) host).getEpth5NavRightView().getMoreIv();
            // Clears the animation and restores the regular more icon set by the start call.
            moreImageView.clearAnimation();
            moreImageView.setImageResource(R.mipmap.all_btn_more);
        } else {
            //结束定位界面功能
            view.hideLocationIndicator();
        }
        // The login id is read again from the provider rather than stored, matching how
        // startLocationUpdate built its key.
        String loginId = sCommonInfoProvider.getUserJson().optString("loginid");
        LocationManager2.getInstance().stopLocation(loginId, uuid);
    }
}
