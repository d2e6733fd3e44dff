/*
 * A plain value holder: five int fields are exposed only through getters, while top is only
 * written through setTop and never read back here.
 */
package app.popup.model;

/**
 * 指示器外观：颜色、高、宽、圆角（dp）、样式，以及上边距
 */
public class ViewBounds {
    private int color;
    private int height;
    private int width;
    private int cornerRadius;
    private int style;
    private int top;

    public int getColor() {
        return color;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public int getStyle() {
        return style;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
