/*
 * Builds one binding-option row entirely in code: a fixed-size, padded icon on the left and a
 * vertical title-and-explanation column that fills the remaining width. The setters write straight
 * into the child views. setBackgroundColor is redirected to the icon.
 */
package com.quaralia.app.widget.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.media.DensityUtil;

/**
 * 绑定方式选项：左侧带底色的图标，右侧为方式名称和说明
 */
public class OtherBindWayItemView extends LinearLayout {
    public ImageView ivIcon;
    public TextView tvText;
    public TextView tvTextExplain;

    public OtherBindWayItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 52dp keeps the row taller than the 40dp icon even when both texts are short.
        setMinimumHeight(DensityUtil.dp2px(context, 52));
        int iconSize = DensityUtil.dp2px(context, 40);
        int padding = DensityUtil.dp2px(context, 8);
        ivIcon = new ImageView(context);
        // 8dp of padding inside a 40dp square leaves 24dp for the image, so the icon's background
        // colour shows as a frame around it.
        ivIcon.setPadding(padding, padding, padding, padding);
        addView(ivIcon, new LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(DensityUtil.dp2px(context, 12), 0, 0, 0);
        tvText = new TextView(context);
        tvText.setTextSize(16);
        texts.addView(tvText);
        tvTextExplain = new TextView(context);
        tvTextExplain.setTextSize(12);
        texts.addView(tvTextExplain);
        // Width 0 with weight 1 gives the text column whatever width the icon leaves.
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    public void setTextExplain(String text) {
        tvTextExplain.setText(text);
    }

    /**
     * 图标的底色
     */
    @Override
    public void setBackgroundColor(int color) {
        // super is not called, so the row's own background is not changed by this method.
        ivIcon.setBackgroundColor(color);
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }
}
