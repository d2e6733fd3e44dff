/*
 * Holds picker settings as plain fields with getters and setters, and checks no value. A new
 * instance starts with Java defaults: a null item list and null bounds, 0 for every int, and false
 * for loop and cancelable. isCancelable has no matching setter in this class.
 */
package app.popup.model;

import java.util.List;

/**
 * 选项条配置：标题列表、指示器外观、字号颜色等（各取值的含义见使用方）
 */
public class PickerOptions {
    /**
     * setItems stores the caller's list itself, so later changes to that list show up here.
     */
    private List<String> items;
    private ViewBounds bounds;
    private int maxCount;
    private int textSize;
    private int itemHeight;
    private int gravity;
    private boolean loop;
    private boolean cancelable;
    private int titleColor;
    private int visibleCount;
    /**
     * This value is not checked against the size of items or against maxCount.
     */
    private int selectedIndex;

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        // The reference is kept as it is, and null is accepted.
        this.items = items;
    }

    public ViewBounds getBounds() {
        return bounds;
    }

    public void setBounds(ViewBounds bounds) {
        this.bounds = bounds;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Any int is accepted, including negative values.
        this.selectedIndex = selectedIndex;
    }
}
