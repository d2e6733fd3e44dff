/*
 * Shows text centered in white on a rounded colored background, red by default or grey when
 * switched with applySecondaryStyle.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 角标：a rounded count badge, red (primary: the unread count reminds) or grey (secondary: the
 * type is set to no-disturb).
 */
public class BadgeView extends AppCompatTextView {

    public static final int PRIMARY_COLOR = Color.parseColor("#F54A45");
    public static final int SECONDARY_COLOR = Color.parseColor("#C0C4CC");

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        // The red primary background is applied at construction, so a badge is red until told
        // otherwise.
        applyPrimaryStyle();
    }

    public void applyPrimaryStyle() {
        setBadgeColor(PRIMARY_COLOR);
    }

    public void applySecondaryStyle() {
        setBadgeColor(SECONDARY_COLOR);
    }

    private void setBadgeColor(int color) {
        // A new drawable is built on every call, so each badge owns its own background.
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // The corner radius is 10dp converted to pixels, for example 20px at density 2.
        background.setCornerRadius(getResources().getDisplayMetrics().density * 10);
        setBackground(background);
    }
}
