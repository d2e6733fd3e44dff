package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A TextView with one drawable beside its text. Positions: 1 left, 2 top, 3 right, 4 bottom.
 */
public class DrawableText extends TextView {

    /**
     * When set, the view fades while pressed.
     */
    private boolean clickAnimation;

    public DrawableText(Context context) {
        super(context);
    }

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawableText(Context context, String text, int drawableRes, int position, int width, int height) {
        super(context);
        setText(text);
        setDrawable(drawableRes, position, width, height);
    }

    /**
     * The drawable at its own size.
     */
    public void setDrawable(int drawableRes, int position) {
        setDrawable(drawableRes, position, -1, -1);
    }

    /**
     * Replaces the drawables with this one at position, sized width by height pixels; -1 keeps
     * the drawable's own width or height.
     */
    public void setDrawable(int drawableRes, int position, int width, int height) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        if (drawable != null) {
            drawable.setBounds(0, 0, width == -1 ? drawable.getIntrinsicWidth() : width,
                    height == -1 ? drawable.getIntrinsicHeight() : height);
        }
        setCompoundDrawables(position == 1 ? drawable : null, position == 2 ? drawable : null,
                position == 3 ? drawable : null, position == 4 ? drawable : null);
    }

    public void setClickAnimation(boolean clickAnimation) {
        this.clickAnimation = clickAnimation;
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (clickAnimation) {
            setAlpha(pressed ? 0.6f : 1f);
        }
    }

    /**
     * The view's margin layout params, set up first when the view has none yet, so margins can be
     * given before it is added to a parent.
     */
    public ViewGroup.MarginLayoutParams getMyLayoutParams() {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            params = params == null
                    ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    : new ViewGroup.MarginLayoutParams(params);
            setLayoutParams(params);
        }
        return (ViewGroup.MarginLayoutParams) params;
    }
}
