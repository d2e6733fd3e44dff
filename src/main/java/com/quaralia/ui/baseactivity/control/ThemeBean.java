package com.quaralia.ui.baseactivity.control;

/**
 * One nav bar theme. The colour fields hold a colour resource id (Integer above 0), a colour
 * value (Integer, opaque colours are negative) or a colour string such as "#336699".
 */
public class ThemeBean {
    public String themeId;
    public Object topbarBackground;
    public int topbarBackImage;
    public Object topbarButtonTextColor;
    public Object topbarTitleTextColor;
    public int otherImage;
    public int otherImage2;
    /**
     * Optional spacing of the search style bar. Null keeps the layout's own spacing.
     */
    public NbMarginBean nbMarginBean;

    /**
     * Spacing in px. A negative value keeps the layout's own spacing for that item.
     */
    public static class NbMarginBean {
        public int paddingLeft = -1;
        public int paddingRight = -1;
        public int searchMarginStart = -1;
        public int drawablePadding = -1;
        public int voiceMarginLeft = -1;
        public int voiceMarginRight = -1;
        public int cancelMarginStart = -1;
    }
}
