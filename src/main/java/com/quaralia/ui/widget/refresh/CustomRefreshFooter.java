/*
 * A load-more footer for a SmartRefreshLayout that shows a status text, an animated loading image
 * and a no-more image. While loading, it starts the frame animation held by refreshingIv, and
 * onFinish stops it. setNoMoreData sets noMore, which swaps the images and text and stops
 * onStateChanged from restarting the animation. It inflates the header's layout resource, so that
 * layout must also hold the no-more image id.
 */
package com.quaralia.ui.widget.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.ApplicationHolder;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import com.quaralia.platform.widget.R;

/**
 * 自定义的页尾刷新组件
 *
 */

public class CustomRefreshFooter extends LinearLayout implements RefreshFooter {

    /**
     * Set from refreshingIv's drawable when the Loading state arrives, and stopped in onFinish.
     */
    public ImageView refreshingIv;
    public ImageView noMoreIv;
    public AnimationDrawable animDrawable;
    public TextView statusText;
    public boolean noMore = false;

    public CustomRefreshFooter(Context context) {
        // Delegates to the two-argument constructor, which inflates the layout and binds the view
        // fields.
        this(context, null);
    }

    public CustomRefreshFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init view
        LayoutInflater.from(context).inflate(R.layout.frm_refresh_header, this);
        statusText = (TextView) findViewById(R.id.tv_loading);
        refreshingIv = (ImageView) findViewById(R.id.iv_refreshing);
        noMoreIv = (ImageView) findViewById(R.id.iv_nomore);
        // The image must be an AnimationDrawable, because onStateChanged casts refreshingIv's
        // drawable to that type.
        refreshingIv.setImageResource(R.drawable.frm_refreshing);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // Once noMore is set, state changes leave the text and animation alone.
        if (!noMore) {
            switch (newState) {
                // Only Loading is handled; other states keep the current text and animation.
                case Loading:
                    statusText.setText(ApplicationHolder.requireApplication().getString(R.string.frm_refreshing));
                    animDrawable = (AnimationDrawable) refreshingIv.getDrawable();
                    animDrawable.start();
                    break;
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the footer move along with the content as it is dragged.
        return SpinnerStyle.Translate;
    }


    /**
     * No colour theming, drag tracking or kernel setup is done, so these callbacks are left empty.
     */
    @Override
    public void setPrimaryColors(int... colors) {
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int extendHeight) {
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // Stops the animation only if it is running. Returning 0 asks for no extra time before the
        // layout finishes.
        if (animDrawable.isRunning())
            animDrawable.stop();
        return 0;
    }


    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }


    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    /**
     * @param noMore 没有更多数据
     * @return 是否支持没有更多数据的状态
     */
    @Override
    public boolean setNoMoreData(boolean noMore) {
        // Only the assignment is guarded; the views below are updated on every call, even when the
        // value is unchanged.
        if(this.noMore != noMore){
            this.noMore = noMore;
        }
        // true hides the loading image and shows the no-more image with the end text. false
        // restores the loading image and the refreshing text.
        if (noMore) {
            refreshingIv.setVisibility(GONE);
            noMoreIv.setVisibility(VISIBLE);
            statusText.setText(ApplicationHolder.requireApplication().getString(R.string.frm_refresh_end));
        } else {
            refreshingIv.setVisibility(VISIBLE);
            noMoreIv.setVisibility(GONE);
            statusText.setText(ApplicationHolder.requireApplication().getString(R.string.frm_refreshing));
        }

        // true tells the layout that this footer shows the no-more state itself.
        return true;
    }

}
