/*
 * Runs on the view's property animator for 200 ms, the same duration as the select animation.
 */
package com.suite.ui.widget.banner.anim.indicator;

import android.view.View;

/**
 * 轮播指示器取消选中动画：指示点恢复原大小
 */
public class IndicatorHolder {

    public void animate(View indicator) {
        indicator.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
    }
}
