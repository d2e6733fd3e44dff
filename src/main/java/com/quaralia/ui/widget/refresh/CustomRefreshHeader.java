/*
 * A pull-to-refresh header for a SmartRefreshLayout that updates a status text as the pull moves
 * through its states. It runs the refresh frame animation while refreshing. onStateChanged starts
 * the AnimationDrawable from refreshingIv on Refreshing and keeps it in animDrawable, and onFinish
 * stops it when the refresh ends. It inflates the same layout as the footer but binds only the
 * text and the loading image.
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
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

import com.quaralia.platform.widget.R;

/**
 * 自定义的页头刷新组件
 *
 */

public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {

    public TextView statusText;
    public ImageView refreshingIv;
    public AnimationDrawable animDrawable;


    public CustomRefreshHeader(Context context) {
        // Delegates to the two-argument constructor, which inflates the layout and binds the view
        // fields.
        this(context, null);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init view
        LayoutInflater.from(context).inflate(R.layout.frm_refresh_header, this);
        statusText = (TextView) findViewById(R.id.tv_loading);
        refreshingIv = (ImageView) findViewById(R.id.iv_refreshing);
        // This must be an AnimationDrawable, since onStateChanged casts refreshingIv's drawable to
        // that type.
        refreshingIv.setImageResource(R.drawable.frm_refreshing);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            // None and PullDownToRefresh share the pull-down text, so the label resets when the
            // header returns to rest.
            case None:
            case PullDownToRefresh:
                statusText.setText(ApplicationHolder.requireApplication().getString(R.string.frm_pull_down_to_refresh));
                break;
            case Refreshing:
                statusText.setText(ApplicationHolder.requireApplication().getString(R.string.frm_refreshing));
                // Re-read on each refresh and kept so that onFinish can stop the same drawable.
                animDrawable = (AnimationDrawable) refreshingIv.getDrawable();
                animDrawable.start();
                break;
            // Past the release threshold the text switches to release-to-refresh. States not
            // listed leave the text as it is.
            case ReleaseToRefresh:
                statusText.setText(ApplicationHolder.requireApplication().getString(R.string.frm_release_to_refresh));
                break;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate moves the header together with the content while pulling.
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
        // Stops the animation only if it is running. Returning 0 asks the layout for no extra time
        // before finishing.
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
}
