package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A DrawableText for private values: it shows a masked text and keeps the real one beside it.
 */
public class SafeDrawableText extends DrawableText {

    /**
     * The unmasked value behind the shown text.
     */
    private String realText;

    public SafeDrawableText(Context context) {
        super(context);
    }

    public SafeDrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeDrawableText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }
}
