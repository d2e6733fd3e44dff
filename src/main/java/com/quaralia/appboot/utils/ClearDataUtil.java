/*
 * Eagerly created singleton holding the Application passed to init. The field stays null until
 * init runs, and a later init replaces it.
 */
package com.quaralia.appboot.utils;

import android.app.Application;

/**
 * 启动检查用到的应用实例
 */
public class ClearDataUtil {
    private static final ClearDataUtil INSTANCE = new ClearDataUtil();

    private Application application;

    public static ClearDataUtil getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
