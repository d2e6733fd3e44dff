/*
 * Reads the device-code page address from ConfigStore under one fixed key.
 */
package com.app.main.util;

import app.base.ConfigStore;

/**
 * 设备码说明页地址：平台下发的参数（启动时写入 ConfigStore），未配置时为空串。
 */
public class DeviceCodeConfig {

    public static String getDeviceCodeUrl() {
        return ConfigStore.INSTANCE.getString("app-devicecode-url");
    }
}
