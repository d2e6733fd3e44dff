/*
 * A navigation bar reduced to the more button. The close button and divider are hidden, the root
 * is narrowed, and the style switch swaps in the more button's own backgrounds and icons. The
 * parent constructor calls initView, and initView calls setStyle, so this overridden setStyle runs
 * first. initView then clears the root background, which stays cleared until setStyle is called
 * again.
 */
package com.quaralia.ui.widget.epth5;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;

import app.core.ui.widget.nav.NavMoreListener;

import com.quaralia.platform.widget.R;

/**
 * 仅显示更多按钮的导航视图
 */

public class EPTH5NavMoreView extends EPTH5NavRightView {
    public EPTH5NavMoreView(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        closeIv.setVisibility(GONE);
        rootView.setBackground(null);
        lineView.setVisibility(GONE);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Width and padding are raw pixel values, not density-scaled like the parent's padding.
        layoutParams.width = 120;
        rootView.setLayoutParams(layoutParams);
        rootView.setPadding(10, 0, 10, 0);
    }

    @Override
    public void setStyle(boolean dark) {
        super.setStyle(dark);
        // 更新菜单背景
        GradientDrawable barDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.frm_epth5_nav_right_bg).mutate();
        // The parent has already applied its colour filter (white when dark, cleared when light),
        // and that filter stays on moreIv. Only moreIv's background and icon and the bar
        // background are replaced here.
        if (dark) {
            // 深色

            barDrawable.setColor(ContextCompat.getColor(getContext(), R.color.black_44));
            moreIv.setBackgroundResource(R.drawable.frm_epth5_nav_more2_bg);
            moreIv.setImageResource(R.mipmap.all_btn_more_dark);
        } else {
            // 浅色，透明
            barDrawable.setColor(Color.TRANSPARENT);
            moreIv.setBackgroundResource(R.drawable.frm_epth5_nav_more_full_bg);
            moreIv.setImageResource(R.mipmap.all_btn_more);
        }
        rootView.setBackgroundDrawable(barDrawable);
    }

    public EPTH5NavMoreView(Context context, boolean dark, NavMoreListener listener) {
        super(context, dark, listener);
    }
}
