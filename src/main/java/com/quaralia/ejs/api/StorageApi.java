/*
 * Keeps a thread-safe registry of parameter template functions keyed by applet appid, where other
 * code can look up the function that fills placeholders.
 */
package com.quaralia.ejs.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 小程序平台参数模板：按小程序 appid 登记替换函数，用于把参数中的占位符（如 {{portalguid}}）换成当前值
 */
public class StorageApi {

    public interface Epth5PlatformParamTemplateFun {
        String onGetEpth5PriParam(String unformattedParam);
    }

    /**
     * appid -> 替换函数；同一 appid 后登记的覆盖先登记的
     */
    public static final Map<String, Epth5PlatformParamTemplateFun> templateFuns = new ConcurrentHashMap<>();

    public static void registerEpth5PlatformParamTemplateFun(String appid, Epth5PlatformParamTemplateFun fun) {
        // ConcurrentHashMap throws NullPointerException for a null appid or a null function.
        templateFuns.put(appid, fun);
    }
}
