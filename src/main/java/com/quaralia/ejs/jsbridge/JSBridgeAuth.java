/*
 * Decides whether web-page JavaScript may call native bridge APIs, and dispatches the calls it
 * allows. callJava parses a call string and checks the last history url against the authorized
 * domains from ICommonInfoProvider, which can clear the shared authSuccess flag. It then checks
 * availability through JSApiEnable, logs the call through PluginRouter and stores callback names
 * in the static apiPortMap, keyed by the call's uuid. Finally it hands the call to the IBridgeImpl
 * found first in this instance's custom map and then in JSBridge's global map. getPortCallBackFunc
 * later reads each stored name once and removes it; unRegister must come last, since it sets the
 * instance maps to null.
 */
package com.quaralia.ejs.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;
import floatwindow.applet.AppCore;
import app.ejs2.EjsPageHost;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JSBridgeAuth {

    /**
     * Shared by every instance: maps a call uuid, or uuid plus "_iframeuuid", to the name parsed
     * from that call's parameters. Every access goes through the synchronized static methods,
     * which all lock on the class.
     */
    public static Map<String, String> apiPortMap;

    public Gson gson;
    @Deprecated
    public Map<String, HashMap<String, Method>> ejsCustomMethods = new HashMap<>();
    /**
     * APIs for this instance, keyed by class name. getRegisteredApi looks here before the global
     * JSBridge map, so an entry here overrides a built-in API of the same name.
     */
    public Map<String, IBridgeImpl> customRegisteredApiMap = new HashMap<>(); // 自定义的
    public boolean authEnable;
    /**
     * Volatile so a value set by setAuthSuccess on one thread is seen by callJava on another.
     * callJava can only lower it through the history check, or force it true for app containers.
     */
    public volatile boolean authSuccess = false;
    public String registerUrl;

    /**
     * Auth is on only when the string resource reads exactly "1"; any other value, including
     * empty, leaves it off.
     */
    public JSBridgeAuth() {
        // 获取配置，是否启用JS桥接鉴权
        authEnable = "1".equals(ApplicationHolder.requireApplication().getString(R.string.ejs_auth_enable));
    }

    /**
     * Empty or null names are not stored, so a later getPortCallBackFunc for that key returns an
     * empty string; a name for an existing key overwrites the old one.
     */
    public synchronized static void addApiPort(String callbackFunc, String method) {
        if (apiPortMap == null) {
            apiPortMap = new HashMap<>();
        }
        if (!TextUtils.isEmpty(method)) {
            apiPortMap.put(callbackFunc, method);
        }
    }

    public synchronized static String getCallBackFunc(String parames) {
        return getCallBackFuncFromParams(parames, "callbackFunc");
    }

    /**
     * Parses params as a JSON object with Gson and returns the value under key as text. A missing
     * key gives the text "null" through String.valueOf, and Gson reads JSON numbers as doubles, so
     * a value 3 comes back as "3.0". Null input or input that is not a JSON object ends in a
     * caught exception and an empty string.
     */
    public synchronized static String getCallBackFuncFromParams(String params, String key) {
        String callBackFunc = "";
        try {
            Map<String, Object> map = new com.google.gson.Gson().fromJson(params, new TypeToken<Map<String, Object>>() {
            }.getType());
            callBackFunc = String.valueOf(map.get(key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return callBackFunc;
    }

    public synchronized static String getCallbackIframeUid(String parames) {
        return getCallBackFuncFromParams(parames, "callbackIframeUUid");
    }

    /**
     * 获取url的域名
     */
    public static String getDomain(String url) {
        // Returns null for a null or empty url, and for a url without a host part such as a bare
        // relative path; notInSysAuthDomains treats null as not authorized.
        String domain = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url); // 包含域名的 url
                domain = uri.getHost(); // 获取域名
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return domain;
    }

    /**
     * One-shot read: the stored name is removed as it is returned, so a second call with the same
     * key returns an empty string.
     */
    public synchronized static String getPortCallBackFunc(String callbackFunc) {
        if (apiPortMap == null || !apiPortMap.containsKey(callbackFunc)) {
            return "";
        }
        String msg = apiPortMap.get(callbackFunc);
        if (TextUtils.isEmpty(msg)) {
            return "";
        }
        apiPortMap.remove(callbackFunc);
        return msg;
    }

    /**
     * A null bean counts as outside the authorized domains.
     */
    private boolean notInSysAuthDomains(EJSBean bean) {
        if (bean == null) {
            return true;
        }
        return notInSysAuthDomains(bean.pageUrl);
    }

    @Deprecated
    public String callJava(EjsPageHost container, String jsCall) {

        // The returned text is the error message; the empty string at the end means no check
        // failed.
        if (container == null || container.getEjsWebView() == null) {
            return "EJSContainer is null";
        }

        // Created lazily because recordJsApiCalled below serializes its log entry with this field.
        if (gson == null) {
            gson = new Gson();
        }

        // str[0] is the call uuid, used for the JS callback and the apiPortMap keys; fewer than
        // four parts means parsing failed and str[1] carries the reason.
        String[] str = JSBridge.parseUrl(jsCall);
        String uuid = str[0];
        Callback cb = new Callback(uuid, container.getEjsWebView());
        // 解析参数是否错误
        if (str.length < 4) {
            String message = str[1];
            cb.applyFail(message);
            return message;
        }

        String className = str[1];
        String function = str[2];
        String param = str[3];

        // Runs only with at least two history entries and checks the last one. An unauthorized
        // domain clears authSuccess, while an authorized one leaves it as it was.
        if (container.getWebloaderControl() != null && container.getWebloaderControl().history != null//
                && container.getWebloaderControl().history.getHistory() != null && container.getWebloaderControl().history.getHistory().size() > 1) {
            // 校验上一个Url的域名是否属于合法域名
            List<String> history = container.getWebloaderControl().history.getHistory();
            boolean notInSysAuthDomains = notInSysAuthDomains(history.get(history.size() - 1));
            authSuccess = authSuccess && !notInSysAuthDomains;
        }

        // 判断获取启用JS桥接鉴权
        if (AppCore.isBelongApp(container)) {
            // Containers that belong to an app bypass auth for this and every later call, since
            // both fields stay changed on the instance.
            authEnable = false;
            authSuccess = true;
        }

        // 判断API是否可用，并记录调用
        int code = JSApiEnable.canIUse(container, className, function);
        // The call is logged before the availability result is acted on, so rejected calls are
        // recorded too, with successorfail "0".
        recordJsApiCalled(container, className, code < 0 ? false : true);
        if (code < 0) {
            // code<0 表示无效
            String message = className + "." + function + "，不可用：" + JSApiEnable.getUnavailableReason(code);
            cb.applyFail(message);
            return message;
        }

        // 是否注册或者存在此api
        boolean jsApiExists = JSApiEnable.isJsApiExists(this, className, function);
        if (!jsApiExists) {
            String message = JSApiEnable.getUnavailableReason(-10);
            cb.applyFail(message);
            return message;
        }

        // 保存回调端口
        if (param.toLowerCase().contains("callbackfunc")) {
            String callBackFunc = getCallBackFunc(param);
            addApiPort(str[0], callBackFunc);
        }
        if (param.toLowerCase().contains("callbackiframeuuid")) {
            String iframeUId = getCallbackIframeUid(param);
            // The iframe id gets its own key, uuid plus "_iframeuuid", so it sits beside the
            // callback name of the same call.
            addApiPort(str[0] + "_iframeuuid", iframeUId);
        }
        param.toLowerCase().contains("");

        IBridgeImpl registeredApi = getRegisteredApi(className);
        if (registeredApi != null) {
            JSBridge.callNewAndroidMethod(registeredApi, function, container, param, cb);
        }

        return "";
    }

    /**
     * 获取自定义的EJS方法
     */
    @Deprecated
    public Map<String, HashMap<String, Method>> getCustomEjsMethods() {
        return this.ejsCustomMethods;
    }

    public Map<String, IBridgeImpl> getCustomRegisteredApiMap() {
        return customRegisteredApiMap;
    }

    // 注意顺序
    public IBridgeImpl getRegisteredApi(String className) {
        // 先判断自定义的Api, 可以覆盖系统Api
        if (customRegisteredApiMap.get(className) != null) {
            return customRegisteredApiMap.get(className);
        }
        return JSBridge.registeredApiMap.get(className);
    }

    // 是否启用鉴权
    public boolean isAuthEnable() {
        return authEnable;
    }

    // 是否启用鉴权且处于合法域名中
    public boolean isAuthEnableAndIsSysDomain(EJSBean bean) {
        return authEnable && !notInSysAuthDomains(bean);
    }

    // 鉴权是否成功
    public boolean isAuthSuccess() {
        return authSuccess;
    }

    // 检查registerUrl是否注册
    public boolean isRegister(String url, String className) {
        // Both must hold: the url equals the one stored by setRegisterUrl, where two nulls also
        // count as equal under TextUtils.equals, and the class was added through register.
        boolean equals = TextUtils.equals(registerUrl, url);
        return equals && ejsCustomMethods.containsKey(className);
    }

    // 是否为合法域名
    public boolean isSysDomain(String url) {
        return !notInSysAuthDomains(url);
    }

    // 记录JS API调用
    public void recordJsApiCalled(EjsPageHost container, String className, boolean successOrFail) {
        // The entry is turned into JSON with gson, so gson must already be set, as callJava does
        // before calling here.
        HashMap<String, String> paramsMap = new HashMap();
        paramsMap.put("ejsapi", className);

        // belong 属于哪一些APP，guid(appGuid) H5的guid
        if (AppCore.isBelongApp(container)) {
            // App containers log belong "1" with the app guid; others log "2" with the page's
            // h5appguid, or "H5" when the bean or that guid is missing.
            paramsMap.put("belong", "1");
            paramsMap.put("guid", AppCore.getAppGuid(container));
        } else {
            paramsMap.put("belong", "2");
            if (container.getEJSBean() != null && !TextUtils.isEmpty(container.getEJSBean().h5appguid)) {
                // 区分H5的guid
                paramsMap.put("guid", container.getEJSBean().h5appguid);
            } else {
                paramsMap.put("guid", "H5");
            }
        }
        paramsMap.put("successorfail", successOrFail ? "1" : "0");
        Map<String, String> data = new HashMap<>();
        data.put("method", "write");
        data.put("log", gson.toJson(paramsMap));
        data.put("type", "4");
        // Sent to the dailyrecords provider as a write of type 4, with no callback.
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "dailyrecords.provider.localOperation", data, null);
    }

    /**
     * 已废除
     */
    @Deprecated
    public void register(String methodName, Class<? extends IBridgeImpl> obj) {
        // Only the first registration under a name is kept. newInstance needs an accessible
        // no-argument constructor; if it throws, the exception is printed and the method table
        // stays stored without an instance.
        try {
            if (!ejsCustomMethods.containsKey(methodName)) {
                ejsCustomMethods.put(methodName, JSBridge.getAllMethod(obj));
                customRegisteredApiMap.put(methodName, obj.newInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置鉴权是否成功
    public void setAuthSuccess(boolean authSuccess) {
        this.authSuccess = authSuccess;
    }

    // 设置bridge接口注册的url
    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    /**
     * Resets auth state and drops both instance maps; the maps are null afterwards, so
     * getRegisteredApi, isRegister and register must not run after this.
     */
    public void unRegister() {
        this.authSuccess = false;
        this.registerUrl = null;
        this.ejsCustomMethods.clear();
        this.ejsCustomMethods = null;

        this.customRegisteredApiMap.clear();
        this.customRegisteredApiMap = null;
    }

    /**
     * 判断一个url的域名是否不属于系统配置的合法域名
     */
    private boolean notInSysAuthDomains(String url) {
        // Matching is exact host equality, so a subdomain of an authorized host does not match. A
        // missing host, or an empty or null domain list, means not authorized.
        String domain = getDomain(url);
        if (TextUtils.isEmpty(domain)) {
            return true;
        }
        // 获取系统配置的权限域名
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);

        // 遍历域名，判断
        String[] authDomains = provider.getAuthorizeDomains();
        if (authDomains == null || authDomains.length == 0) {
            return true;
        }
        for (String authDomain : authDomains) {
            if (TextUtils.equals(authDomain, domain)) {
                return false;
            }
        }
        return true;
    }

}
