/*
 * Eagerly created singleton that stores the Application from init. The field is null before init,
 * and a repeated init overwrites it.
 */
package com.quaralia.appboot.utils;

import android.app.Application;

/**
 * 启动检查用到的应用实例
 */
public class CommonUtil {
    private static final CommonUtil INSTANCE = new CommonUtil();

    private Application application;

    public static CommonUtil getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
