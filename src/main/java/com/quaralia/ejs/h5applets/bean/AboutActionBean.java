/*
 * Holds one menu action's icon and title in two variants, normal and selected, and picks which one
 * to show from the selected flag. Each show getter falls back to the normal variant when the
 * selected one is not set, so actions that do not toggle only need the normal values.
 */
package com.quaralia.ejs.h5applets.bean;

import android.text.TextUtils;

/**
 * One action of the applet "about" menu. Actions that toggle (float window, add to work) carry a
 * second icon and title shown while selected.
 */
public class AboutActionBean {

    /**
     * id is final and fixed at construction; every other field can change.
     */
    public final int id;
    public int type;
    public int iconResid;
    public int selectedIconResid;
    public String iconUri;
    public String selectedIconUri;
    public String title;
    public String selectedTitle;
    public boolean selected;

    public AboutActionBean(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * 0 for the user actions row, 1 for the settings row.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIconResid() {
        return iconResid;
    }

    public void setIconResid(int iconResid) {
        this.iconResid = iconResid;
    }

    public void setSelectedIconResid(int selectedIconResid) {
        this.selectedIconResid = selectedIconResid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelectedTitle(String selectedTitle) {
        this.selectedTitle = selectedTitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getShowIconResid() {
        // A resource id of 0 counts as unset; for example, when selected with selectedIconResid 0,
        // iconResid is still shown.
        return selected && selectedIconResid != 0 ? selectedIconResid : iconResid;
    }

    public String getShowIconUri() {
        // A selected uri or title that is null or empty falls back to the normal one, even while
        // selected.
        return selected && !TextUtils.isEmpty(selectedIconUri) ? selectedIconUri : iconUri;
    }

    public String getShowTitle() {
        return selected && !TextUtils.isEmpty(selectedTitle) ? selectedTitle : title;
    }
}
