/*
 * A web card whose content height switches between two pixel heights. The constructor shows the
 * footer arrow and makes a click anywhere on the footer call toggle, which flips expanded, resizes
 * the content and turns the arrow.
 */
package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.view.View;

/**
 * 可折叠的网页卡片：默认显示 defaultHeight，点击底部箭头在 defaultHeight 与 maxHeight 之间切换（px）
 */
public class ExpandableWebCardView extends WebCardView {
    public int defaultHeight;
    public int maxHeight;
    public boolean expanded = false;

    public ExpandableWebCardView(Context context, int defaultHeight, int maxHeight) {
        super(context);
        this.defaultHeight = defaultHeight;
        this.maxHeight = maxHeight;
        footerViewHolder.setFooterVisibility(View.VISIBLE);
        footerViewHolder.arrowView.setImageResource(com.quaralia.ejs.R.mipmap.img_nav_pulldown);
        footerViewHolder.root.setOnClickListener(v -> toggle());
    }

    /**
     * The card starts collapsed because expanded starts false. The first call sets maxHeight with
     * the arrow at 180 degrees, and the next call goes back to defaultHeight at 0.
     */
    public void toggle() {
        expanded = !expanded;
        setCardContentHeight(expanded ? maxHeight : defaultHeight);
        footerViewHolder.arrowView.setRotation(expanded ? 180 : 0);
    }
}
