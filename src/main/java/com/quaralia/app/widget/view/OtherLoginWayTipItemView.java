/*
 * Wraps a view-binding layout for one login-tip entry. The setters act directly on the bound
 * views. The visibility of the left icon is changed only by hideIcon, and that of the right icon
 * only by setRightIconRes.
 */
package com.quaralia.app.widget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.binding.OtherLoginWayTipBinding;

/**
 * 登录方式提示条目：左侧序号图标、提示文字，右侧可选的操作图标（如拨打电话）
 */
public class OtherLoginWayTipItemView extends FrameLayout {
    public OtherLoginWayTipBinding binding;

    public OtherLoginWayTipItemView(Context context) {
        super(context);
        // Passing true attaches the inflated layout as this view's child. The binding must exist
        // before any setter runs.
        binding = OtherLoginWayTipBinding.inflate(LayoutInflater.from(context), this, true);
    }

    public void setTipText(CharSequence text) {
        binding.tvTip.setText(text);
    }

    public void setIconRes(int resId) {
        binding.qivIcon.setImageResource(resId);
    }

    public void hideIcon() {
        // Both the left button and its image are hidden. Nothing in this class shows them again.
        binding.btnIcon.setVisibility(View.GONE);
        binding.qivIcon.setVisibility(View.GONE);
    }

    /**
     * The right icon is hidden until an image is set.
     */
    public void setRightIconRes(int resId) {
        binding.qivRightIcon.setImageResource(resId);
        binding.qivRightIcon.setVisibility(View.VISIBLE);
    }

    public void setRightIconClick(View.OnClickListener listener) {
        // The listener is attached to the right image alone, not to the whole entry.
        binding.qivRightIcon.setOnClickListener(listener);
    }
}
