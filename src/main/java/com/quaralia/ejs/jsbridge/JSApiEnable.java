package com.quaralia.ejs.jsbridge;

import app.ejs2.EjsPageHost;
import floatwindow.applet.AppCore;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Where each JS API may be used. The lists map a module name to method names, "*" standing for
 * every method of the module; JsModule fills them when modules register.
 */
public class JSApiEnable {

    public static final String ALL_METHODS = "*";

    public static final int ENABLE = 1;
    public static final int UNABLE_IN_EPTH5 = -1;
    public static final int UNABLE_IN_CARD = -2;
    public static final int UNAUTHORIZED = -3;
    public static final int UNABLE_IN_H5 = -4;
    public static final int NOT_EXISTS = -10;

    /**
     * APIs that a plain H5 page may use only after ejs.event.config succeeded.
     */
    public static final Map<String, Set<String>> PUBLIC_EXPOSED_API = new HashMap<>();

    /**
     * System APIs that never need authorization.
     */
    public static final Map<String, Set<String>> SYSTEM_LEVEL_LIST = new HashMap<>();

    /**
     * APIs that applet pages may not use.
     */
    public static final Map<String, Set<String>> EPTH5_UNABLE_LIST = new HashMap<>();

    /**
     * APIs that card pages may not use.
     */
    public static final Map<String, Set<String>> CARD_UNABLE_LIST = new HashMap<>();

    /**
     * ENABLE when host's page may call module.method, else a negative code for
     * getUnavailableReason.
     */
    public static int canIUse(EjsPageHost host, String module, String method) {
        JSBridgeAuth auth = host.getWebloaderControl() != null ? host.getWebloaderControl().getAuth() : null;
        boolean exists = auth != null ? isJsApiExists(auth, module, method) : existsForAllPages(module, method);
        if (!exists) {
            return NOT_EXISTS;
        }
        boolean appPage = AppCore.isBelongApp(host);
        if (appPage && contains(EPTH5_UNABLE_LIST, module, method)) {
            return UNABLE_IN_EPTH5;
        }
        if (host.getCardView() != null && contains(CARD_UNABLE_LIST, module, method)) {
            return UNABLE_IN_CARD;
        }
        if (appPage || contains(SYSTEM_LEVEL_LIST, module, method)) {
            return ENABLE;
        }
        boolean authorized = auth == null || !auth.isAuthEnable() || auth.isAuthSuccess();
        if (!authorized && contains(PUBLIC_EXPOSED_API, module, method)) {
            return UNABLE_IN_H5;
        }
        // Modules a page registered through ejs.event.config stay usable only while it is
        // authorized.
        if (!authorized && !existsForAllPages(module, method)) {
            return UNAUTHORIZED;
        }
        return ENABLE;
    }

    public static String getUnavailableReason(int code) {
        switch (code) {
            case UNABLE_IN_EPTH5:
                return "小程序中不可使用";
            case UNABLE_IN_CARD:
                return "卡片中不可使用";
            case UNAUTHORIZED:
                return "未鉴权，请先调用 ejs.config";
            case UNABLE_IN_H5:
                return "H5页面需鉴权后使用";
            case NOT_EXISTS:
                return "API不存在或未注册";
            default:
                return "未知原因(" + code + ")";
        }
    }

    /**
     * True when module is registered, by the page (auth) or for all pages, and offers method.
     */
    public static boolean isJsApiExists(JSBridgeAuth auth, String module, String method) {
        IBridgeImpl custom = auth.getCustomRegisteredApiMap() != null ? auth.getCustomRegisteredApiMap().get(module) : null;
        if (custom != null && custom.provideMethodNames().contains(method)) {
            return true;
        }
        return existsForAllPages(module, method);
    }

    private static boolean existsForAllPages(String module, String method) {
        IBridgeImpl registered = JSBridge.registeredApiMap.get(module);
        if (registered != null && registered.provideMethodNames().contains(method)) {
            return true;
        }
        Map<String, ?> exposed = JSBridge.exposedMethods.get(module);
        return exposed != null && exposed.containsKey(method);
    }

    private static boolean contains(Map<String, Set<String>> list, String module, String method) {
        Set<String> methods = list.get(module);
        return methods != null && (methods.contains(method) || methods.contains(ALL_METHODS));
    }
}
