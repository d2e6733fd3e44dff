/*
 * Keeps the list of available UI themes and which one is active, as a lazily created shared
 * instance. The active theme id is persisted in ConfigStore under a fixed key and read back
 * lazily, so the saved choice survives restarts. setThemes picks the index of the saved id, and
 * the chosen id is written back on every successful setThemes.
 */
package app.page.base;

import android.text.TextUtils;

import app.base.ConfigStore;

import com.quaralia.core.structure.R;
import com.quaralia.ui.baseactivity.control.ThemeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题管理
 *
 */
public class ThemeManager {
    public String themeId;

    public List<ThemeBean> themes;

    /**
     * Index into themes; setThemes keeps it below the list size.
     */
    public int themeIndex = 0;

    public static ThemeManager instance;

    public static ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }


    /**
     * Single built-in theme used when no list has been supplied, so getCurrentTheme always has an
     * entry at index 0.
     */
    public final List<ThemeBean> buildDefaultThemes() {
        List<ThemeBean> defaultList = new ArrayList<ThemeBean>();

        ThemeBean defaultTheme = new ThemeBean();
        defaultTheme.themeId = "theme_default_blue";
        defaultTheme.topbarBackground = android.R.color.white;
        defaultTheme.topbarBackImage = R.mipmap.img_back_nav_btn;
        defaultTheme.topbarButtonTextColor = R.color.nbbar_bg_blue;
        defaultTheme.topbarTitleTextColor = android.R.color.black;
        defaultList.add(defaultTheme);
        return defaultList;
    }

    public ThemeBean getCurrentTheme() {
        if (this.themes == null) {
            setThemes(buildDefaultThemes());
        }
        return themes.get(themeIndex);
    }

    /**
     * Reads the store only while the cached id is empty, then reuses the cached value.
     */
    public String getThemeId() {
        if (TextUtils.isEmpty(themeId)) {
            themeId = ConfigStore.INSTANCE.getString(getThemeIdKey());
        }
        return themeId;
    }

    public void setThemes(List<ThemeBean> list) {
        // Null or empty lists are ignored, leaving the previous themes and index unchanged.
        if (list == null || list.size() <= 0) {
            return;
        }
        themes = list;
        // The last theme whose id matches the saved id wins. When none match, the previous
        // themeIndex stays in effect while it is within the list, otherwise the first theme is used.
        for (int i = 0; i < themes.size(); i++) {
            // Example: saved id b and list a, b, c gives themeIndex 1.
            if (TextUtils.equals(themes.get(i).themeId, getThemeId())) {
                themeIndex = i;
            }
        }
        if (themeIndex >= themes.size()) {
            themeIndex = 0;
        }
        saveThemeId(themes.get(themeIndex).themeId);
    }

    public void saveThemeId(String themeId) {
        ConfigStore.INSTANCE.putString(getThemeIdKey(), themeId);
    }

    public String getThemeIdKey() {
        return "SET_ThemeId";
    }

}
