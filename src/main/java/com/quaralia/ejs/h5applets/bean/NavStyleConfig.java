package com.quaralia.ejs.h5applets.bean;

import android.text.TextUtils;

import com.quaralia.ejs.epth5.bean.PluginJsonBean;

import java.io.Serializable;

/**
 * Navigation bar style of an applet page, taken from the "window" part of its plugin.json and
 * changed by ejs_* URL parameters and by the page. Empty values keep the app's own style.
 */
public class NavStyleConfig implements Serializable {

    public static final String STYLE_HIDDEN = "hidden";

    public String navigationBarBackgroundColor = "";
    public String navigationBarTextStyle = "";
    public String navigationBarTitleText = "";
    public String navigationStyle = "";
    public String navigationBarToolBarStyle = "";
    public String navigationBarBackStyle = "";
    public String navigationBarLayoutFromStatusBar = "";

    /**
     * A config copied from the window settings; null gives the app's own style (all values empty).
     */
    public static NavStyleConfig from(PluginJsonBean.WindowConfig window) {
        NavStyleConfig config = new NavStyleConfig();
        if (window != null) {
            config.navigationBarBackgroundColor = window.getNavigationBarBackgroundColor();
            config.navigationBarTextStyle = window.getNavigationBarTextStyle();
            config.navigationBarTitleText = window.getNavigationBarTitleText();
            config.navigationStyle = window.getNavigationStyle();
            config.navigationBarToolBarStyle = window.getNavigationBarToolBarStyle();
            config.navigationBarBackStyle = window.getNavigationBarBackStyle();
            config.navigationBarLayoutFromStatusBar = window.getNavigationBarLayoutFromStatusBar();
        }
        return config;
    }

    public NavStyleConfig copy() {
        NavStyleConfig config = new NavStyleConfig();
        config.navigationBarBackgroundColor = navigationBarBackgroundColor;
        config.navigationBarTextStyle = navigationBarTextStyle;
        config.navigationBarTitleText = navigationBarTitleText;
        config.navigationStyle = navigationStyle;
        config.navigationBarToolBarStyle = navigationBarToolBarStyle;
        config.navigationBarBackStyle = navigationBarBackStyle;
        config.navigationBarLayoutFromStatusBar = navigationBarLayoutFromStatusBar;
        return config;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public void setNavigationBarBackgroundColor(String navigationBarBackgroundColor) {
        this.navigationBarBackgroundColor = navigationBarBackgroundColor;
    }

    public String getNavigationBarTextStyle() {
        return navigationBarTextStyle;
    }

    public void setNavigationBarTextStyle(String navigationBarTextStyle) {
        this.navigationBarTextStyle = navigationBarTextStyle;
    }

    public String getNavigationBarTitleText() {
        return navigationBarTitleText;
    }

    public void setNavigationBarTitleText(String navigationBarTitleText) {
        this.navigationBarTitleText = navigationBarTitleText;
    }

    public String getNavigationStyle() {
        return navigationStyle;
    }

    public void setNavigationStyle(String navigationStyle) {
        this.navigationStyle = navigationStyle;
    }

    public String getNavigationBarToolBarStyle() {
        return navigationBarToolBarStyle;
    }

    /**
     * True when the page is laid out from the top of the status bar ("true" or "1").
     */
    public boolean layoutFromStatusBar() {
        return "true".equalsIgnoreCase(navigationBarLayoutFromStatusBar) || "1".equals(navigationBarLayoutFromStatusBar);
    }

    /**
     * The back button shows unless the back style is "hidden".
     */
    public boolean showNavigationBarBack() {
        return TextUtils.isEmpty(navigationBarBackStyle) || !STYLE_HIDDEN.equalsIgnoreCase(navigationBarBackStyle);
    }
}
