/*
 * Section header model for QMUISection lists, whose diff methods let the adapter tell kept headers
 * from changed ones.
 */
package com.quaralia.app.bean;

import android.text.TextUtils;

import com.qmuiteam.qmui.widget.section.QMUISection;

/**
 * 抽屉门户列表的分组头：标题，以及展开、折叠时的图标（为空时沿用布局中的图标）
 */
public class MainDrawerHeaderBean implements QMUISection.Model<MainDrawerHeaderBean> {
    private String title;
    private Object foldIcon;
    private Object unfoldIcon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getFoldIcon() {
        return foldIcon;
    }

    public Object getUnfoldIcon() {
        return unfoldIcon;
    }

    /**
     * Builds a snapshot for later comparison; the icon fields are plain reference assignments, so
     * the snapshot shares those objects.
     */
    @Override
    public MainDrawerHeaderBean cloneForDiff() {
        MainDrawerHeaderBean bean = new MainDrawerHeaderBean();
        bean.title = title;
        bean.foldIcon = foldIcon;
        bean.unfoldIcon = unfoldIcon;
        return bean;
    }

    @Override
    public boolean isSameItem(MainDrawerHeaderBean other) {
        // Headers are matched by title alone; TextUtils.equals treats two null titles as equal.
        return other != null && TextUtils.equals(title, other.title);
    }

    @Override
    public boolean isSameContent(MainDrawerHeaderBean other) {
        // Content counts as equal whenever the titles match, so a change of icon alone is not
        // reported.
        return isSameItem(other);
    }
}
