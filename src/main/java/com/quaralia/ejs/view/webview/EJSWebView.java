package com.quaralia.ejs.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.quaralia.ejs.R;

/**
 * The WebView of an EJS page. It keeps the appkey the page gave in ejs.event.config and shows a
 * blinking location mark while the page receives continuous location updates.
 */
public class EJSWebView extends WebView {

    /**
     * Set by ejs.event.config; pages without it cannot use the location APIs.
     */
    public String appKey;

    public ImageView locationIndicator;

    public EJSWebView(Context context) {
        super(context);
    }

    public EJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EJSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the location mark at the top right corner of the visible page.
     */
    @SuppressWarnings("deprecation")
    public void showLocationIndicator() {
        if (locationIndicator == null) {
            locationIndicator = new ImageView(getContext());
            locationIndicator.setImageResource(R.mipmap.img_location);
        }
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(size, size,
                getScrollX() + Math.max(0, getWidth() - size - margin), getScrollY() + margin);
        if (locationIndicator.getParent() == null) {
            addView(locationIndicator, params);
        } else {
            locationIndicator.setLayoutParams(params);
        }
        locationIndicator.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.epth5_nav_right_view_alpha));
    }

    public void hideLocationIndicator() {
        if (locationIndicator != null && locationIndicator.getParent() != null) {
            locationIndicator.clearAnimation();
            removeView(locationIndicator);
        }
    }
}
