/*
 * Shared singleton map of common request parameters, filled through chained put calls.
 * setBusinessRestUrl stores the business REST URL under BUSINESS_REST_URL_KEY.
 */
package com.app.base.net.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用请求配置类
 */
public class RestConfig {

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile RestConfig INSTANCE;

    /**
     * Plain HashMap: a repeated key keeps the last value put, and access is not synchronized.
     */
    public Map<String, String> params;

    /**
     * Public and non-final, so reassigning it changes where setBusinessRestUrl stores the URL.
     */
    public static String BUSINESS_REST_URL_KEY = "business_rest_url";

    public RestConfig() {
        params = new HashMap<>();
    }

    public static RestConfig getInstance() {
        if (INSTANCE == null) {
            synchronized (RestConfig.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RestConfig();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 通用请求设置参数
     *
     * @param key   参数名
     * @param value 参数值
     */
    public RestConfig put(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * 设置通用的业务rest地址
     *
     * @param businessRestUrl 业务rest地址
     */
    public RestConfig setBusinessRestUrl(String businessRestUrl) {
        return put(BUSINESS_REST_URL_KEY, businessRestUrl);
    }
}
