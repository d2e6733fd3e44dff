/*
 * A small navigation bar with a close button and a more button that reports taps to a
 * NavMoreListener and switches between a dark and a light look. The full constructor stores dark
 * and listener, then calls initView. initView inflates the layout, binds the views, sets icons and
 * padding, applies setStyle(dark) and registers this view as the click handler. Subclasses
 * override initView and setStyle and call the parent first, so their changes land on top. setStyle
 * writes to the bound views, so it only works once initView has run.
 */
package com.quaralia.ui.widget.epth5;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.media.DensityUtil;
import app.core.ui.widget.nav.NavMoreListener;

import com.quaralia.platform.widget.R;

public class EPTH5NavRightView extends FrameLayout implements View.OnClickListener {
    public boolean dark;
    public ViewGroup rootView;
    public ImageView moreIv;
    public ImageView closeIv;
    public View lineView;
    public NavMoreListener listener;

    public EPTH5NavRightView(Context context) {
        // The default is the dark style with no listener, so taps do nothing until listener is
        // set.
        this(context, true, null);
    }

    public void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.frm_epth5_nav_right_view, this);
        rootView =  findViewById(R.id.epth5_root);
        closeIv =  findViewById(R.id.epth5_close);
        moreIv =  findViewById(R.id.epth5_more);
        lineView = findViewById(R.id.v_line);
        // 设置样式
        closeIv.setImageResource(R.mipmap.ic_shutdown);
        moreIv.setImageResource(R.mipmap.all_btn_more);
        int padding = DensityUtil.dp2px(getContext(), 8);
        int padding2 = DensityUtil.dp2px(getContext(), 3);
        moreIv.setPadding(padding2, padding2, padding2, padding2);
        closeIv.setPadding(padding, padding, padding, padding);
        // This must come after the findViewById calls, since setStyle writes to rootView, moreIv
        // and closeIv.
        setStyle(dark);
        closeIv.setOnClickListener(this);
        moreIv.setOnClickListener(this);
    }

    public ImageView getMoreIv() {
        return moreIv;
    }

    public EPTH5NavRightView(Context context, boolean dark, NavMoreListener listener) {
        super(context);
        // Both fields are set before initView because initView passes dark to setStyle.
        this.dark = dark;
        this.listener = listener;
        initView();
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Only closeIv and moreIv register this handler, so any view other than moreIv is the
            // close button.
            if (v == moreIv) {
                listener.onMoreClick();
            } else {
                listener.onCloseClick();
            }
        }
    }

    public void setStyle(boolean dark) {
        this.dark = dark;
        // mutate() gives this view its own drawable state, so recolouring it leaves other users of
        // the same resource unchanged.
        GradientDrawable barDrawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.frm_epth5_nav_right_bg).mutate();
        if (dark) {
            // 深色
            barDrawable.setColor(ContextCompat.getColor(getContext(), R.color.black_44));
            moreIv.setBackgroundResource(R.drawable.frm_epth5_nav_more1_bg);
            closeIv.setBackgroundResource(R.drawable.frm_epth5_nav_close1_bg);
            closeIv.setColorFilter(Color.WHITE);
            moreIv.setColorFilter(Color.WHITE);
        } else {
            // 浅色，透明
            barDrawable.setColor(Color.TRANSPARENT);
            moreIv.setBackgroundResource(R.drawable.frm_epth5_nav_more_bg);
            closeIv.setBackgroundResource(R.drawable.frm_epth5_nav_close_bg);
            closeIv.clearColorFilter();
            moreIv.clearColorFilter();
        }
        rootView.setBackgroundDrawable(barDrawable);
    }


}
