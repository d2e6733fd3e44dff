/*
 * Scales both axes together from their current values over 200 ms, mirroring the deselect
 * animation.
 */
package com.suite.ui.widget.banner.anim.select.holder;

import android.view.View;

/**
 * 轮播指示器选中动画：选中的指示点放大到 1.5 倍
 */
public class BannerHolder {

    public void animate(View indicator) {
        indicator.animate().scaleX(1.5f).scaleY(1.5f).setDuration(200).start();
    }
}
