/*
 * Holds a plugin's manifest settings as public fields with matching accessors, plus a nested
 * WindowConfig of navigation bar strings. Most getters return their field unchanged. Two of them
 * derive values: getKeepInterval turns the keepInterval text into seconds with a default and an
 * upper bound, and getVersion falls back to versionName when version is blank. Because the fields
 * are public, code can also assign them directly, which skips any setter; the two derived getters
 * still apply their rules on every read.
 */
package com.quaralia.ejs.epth5.bean;

import android.text.TextUtils;

import com.app.base.common.util.NumberUtil;

import java.io.Serializable;
import java.util.List;

public class PluginJsonBean {

    /**
     * Each field starts as an empty string, so its getter returns a non-null value unless a setter
     * or a direct assignment stores null. The class can be written with Java serialization, but
     * the enclosing PluginJsonBean cannot.
     */
    public static class WindowConfig implements Serializable, Cloneable {

        public String navigationBarBackgroundColor = ""; // 导航栏背景颜色

        public String navigationBarTextStyle = ""; // 导航栏标题颜色

        public String navigationBarTitleText = ""; // 导航栏标题文字内容

        public String navigationStyle = ""; // 导航栏样式

        public String navigationBarToolBarStyle = "";  // 导航栏工具按钮样式

        public String navigationBarBackStyle = ""; // 导航栏back按钮状态

        public String navigationBarLayoutFromStatusBar = "";

        public String getNavigationBarBackStyle() {
            return navigationBarBackStyle;
        }

        public String getNavigationBarBackgroundColor() {
            return navigationBarBackgroundColor;
        }

        public String getNavigationBarLayoutFromStatusBar() {
            return navigationBarLayoutFromStatusBar;
        }

        public String getNavigationBarTextStyle() {
            return navigationBarTextStyle;
        }

        public String getNavigationBarTitleText() {
            return navigationBarTitleText;
        }

        public String getNavigationBarToolBarStyle() {
            return navigationBarToolBarStyle;
        }

        public String getNavigationStyle() {
            return navigationStyle;
        }

        public void setNavigationBarBackStyle(String navigationBarBackStyle) {
            this.navigationBarBackStyle = navigationBarBackStyle;
        }

        public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
            this.navigationBarBackgroundColor = navigationBarBackgroundColor;
        }

        public void setNavigationBarLayoutFromStatusBar(String navigationBarLayoutFromStatusBar) {
            this.navigationBarLayoutFromStatusBar = navigationBarLayoutFromStatusBar;
        }

        public void setNavigationBarTextStyle(String navigationBarTextStyle) {
            this.navigationBarTextStyle = navigationBarTextStyle;
        }

        public void setNavigationBarTitleText(String navigationBarTitleText) {
            this.navigationBarTitleText = navigationBarTitleText;
        }

        public void setNavigationBarToolBarStyle(String navigationBarToolBarStyle) {
            this.navigationBarToolBarStyle = navigationBarToolBarStyle;
        }

        public void setNavigationStyle(String navigationStyle) {
            this.navigationStyle = navigationStyle;
        }
    }

    /**
     * These two constants are possible values for keepInMemory; nothing in this class compares
     * that field with them.
     */
    public static final String KEEP_IN_MEMORY_ALIVE = "alive";
    public static final String KEEP_IN_MEMORY_DEAD = "dead";
    /**
     * 3600 seconds serves both as the fallback and as the ceiling in getKeepInterval.
     */
    public static final int KEEP_INTERVAL_MAX_SECONDS = 60 * 60; // keepInterval 时长最大不能超过1小时

    public String appId; // 应用唯一标识

    public List<String> cardList; // 应用中card目录

    public String indexURL; // 该rpk入口路径

    public String keepInMemory; // 当前应用在内存中时的保活状态

    /**
     * Stored as text; read it through getKeepInterval to get the bounded number.
     */
    public String keepInterval; // 保活时长，单位秒

    public String minEJSVersion; // 该rpk包支持的最小EJS版本

    public String miniH5Type;  // 标识该小程序使用的MiniH5框架

    public String moduleName;

    public String updateType; // 更新类型

    public String version; // 该rpk包的版本号

    public String versionName; // version 为空时作为版本号

    public WindowConfig window;

    public String getAppId() {
        return appId;
    }

    public List<String> getCardList() {
        return cardList;
    }

    public String getIndexURL() {
        return indexURL;
    }

    public String getKeepInMemory() {
        return keepInMemory;
    }

    /**
     * KEEP_INTERVAL_MAX_SECONDS is passed as the fallback to NumberUtil.parseInt, and the result
     * is then capped at the same value. For example, "120" gives 120 and "7200" gives 3600. Only
     * the upper end is bounded, so "-5" comes back as -5.
     */
    public int getKeepInterval() {
        int keepIntervalTime = NumberUtil.parseInt(keepInterval, KEEP_INTERVAL_MAX_SECONDS);
        return keepIntervalTime > KEEP_INTERVAL_MAX_SECONDS ? KEEP_INTERVAL_MAX_SECONDS : keepIntervalTime;
    }

    public String getMinEJSVersion() {
        return minEJSVersion;
    }

    public String getMiniH5Type() {
        return miniH5Type;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getUpdateType() {
        return updateType;
    }

    /**
     * A null or empty version yields versionName instead, which may itself be null. For example,
     * version "" with versionName "1.2" returns "1.2".
     */
    public String getVersion() {
        if (TextUtils.isEmpty(version)) {
            return versionName;
        }
        return version;
    }

    public WindowConfig getWindow() {
        return window;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCardList(List<String> cardList) {
        this.cardList = cardList;
    }

    public void setIndexURL(String indexURL) {
        this.indexURL = indexURL;
    }

    public void setMinEJSVersion(String minEJSVersion) {
        this.minEJSVersion = minEJSVersion;
    }

    public void setMiniH5Type(String miniH5Type) {
        this.miniH5Type = miniH5Type;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWindow(WindowConfig window) {
        this.window = window;
    }
}
