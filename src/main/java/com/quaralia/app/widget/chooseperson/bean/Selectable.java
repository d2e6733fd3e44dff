package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;

/**
 * Selection flags shared by the chooser beans.
 */
public class Selectable implements Serializable {

    /**
     * False for entries that are shown but cannot be picked, e.g. unable users.
     */
    public boolean canSelect = true;

    public boolean selected;

    /**
     * 将选择状态拷贝到 target
     */
    public void copy(Selectable target) {
        target.canSelect = this.canSelect;
        target.selected = this.selected;
    }
}
