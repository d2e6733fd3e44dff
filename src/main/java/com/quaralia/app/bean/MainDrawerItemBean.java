/*
 * Row model for the portal list in the drawer, built on QMUISection. cloneForDiff takes a snapshot
 * of a row, and the two same-checks let the adapter match rows by portal guid and redraw a row
 * only when one of the shown fields changes.
 */
package com.quaralia.app.bean;

import android.text.TextUtils;

import com.qmuiteam.qmui.widget.section.QMUISection;

/**
 * 抽屉门户列表的一项：门户名称、guid、左侧图标地址和选中状态；选中项右侧显示 rightIcon
 */
public class MainDrawerItemBean implements QMUISection.Model<MainDrawerItemBean> {
    public String Portalguid;
    private String title;
    private String leftIconUrl;
    private Object rightIcon;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLeftIconUrl() {
        return leftIconUrl;
    }

    public void setLeftIconUrl(String leftIconUrl) {
        this.leftIconUrl = leftIconUrl;
    }

    public Object getRightIcon() {
        return rightIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public MainDrawerItemBean cloneForDiff() {
        MainDrawerItemBean bean = new MainDrawerItemBean();
        bean.Portalguid = Portalguid;
        bean.title = title;
        bean.leftIconUrl = leftIconUrl;
        bean.rightIcon = rightIcon;
        bean.selected = selected;
        return bean;
    }

    @Override
    public boolean isSameItem(MainDrawerItemBean other) {
        // Rows are matched by Portalguid; two rows whose guids are both null count as the same
        // item.
        return other != null && TextUtils.equals(Portalguid, other.Portalguid);
    }

    @Override
    public boolean isSameContent(MainDrawerItemBean other) {
        // rightIcon is left out, so a change of that icon alone does not mark the row as changed,
        // while a change of selected does.
        return isSameItem(other) && TextUtils.equals(title, other.title)
                && TextUtils.equals(leftIconUrl, other.leftIconUrl) && selected == other.selected;
    }
}
