/*
 * Runs once per process at startup. It registers the Application and its debuggable flag with
 * ApplicationHolder, initialises MMKV, and works out first start from a stored marker. It then
 * registers EpointAppManager for activity lifecycle callbacks and sets up the image loader with
 * its default configuration. The first-start result is kept in a field, so isFirstStart stays true
 * for the whole first run even after the marker is written.
 */
package com.quaralia.core.application;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.base.ConfigStore;

import com.quaralia.core.util.EpointAppManager;
import com.tencent.mmkv.MMKV;

/**
 * 框架 Application：保存 Application 实例、初始化键值存储、记录是否首次启动、登记 Activity 栈。
 */
public class FrmApplication extends Application {

    /**
     * 首次启动后写入，值非空即表示已启动过
     */
    public static final String KEY_IS_FIRST = "key_isFirst";

    private boolean firstStart;

    @Override
    public void onCreate() {
        super.onCreate();
        // The debuggable flag is read from the FLAG_DEBUGGABLE bit of the installed application
        // info.
        ApplicationHolder.INSTANCE.init(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // ConfigStore opens its MMKV instance on first use, so MMKV must be initialised first.
        MMKV.initialize(this);
        // Only emptiness is checked, so any non-empty value marks the app as started. On a fresh
        // install the stored value is empty, so firstStart becomes true and "0" is written. On the
        // next launch "0" is read and the result is false.
        firstStart = TextUtils.isEmpty(ConfigStore.INSTANCE.getString(KEY_IS_FIRST));
        if (firstStart) {
            ConfigStore.INSTANCE.putString(KEY_IS_FIRST, "0");
        }
        registerActivityLifecycleCallbacks(EpointAppManager.getInstance());
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * 本次运行是否为安装（或清除数据）后的首次启动
     */
    public boolean isFirstStart() {
        return firstStart;
    }
}
