package app.navigation;

import android.text.TextUtils;

import app.base.ConfigStore;

/**
 * 平台 URL 配置 — 多服务端地址解析
 * <p>
 * 获取并解析以分号分隔的平台地址列表。
 */
public class PlatformUrlConfig {

    /**
     * 获取当前配置的平台地址数组
     *
     * @return 平台 URL 数组
     */
    public static String[] getPlatformUrls() {
        String platformUrl = ConfigStore.INSTANCE.getString("platformurls");
        if (TextUtils.isEmpty(platformUrl)) {
            return null;
        }
        // 移除末尾分号
        if (platformUrl.endsWith(";")) {
            platformUrl = platformUrl.substring(0, platformUrl.length() - 1);
        }
        return platformUrl.split(";");
    }
}
