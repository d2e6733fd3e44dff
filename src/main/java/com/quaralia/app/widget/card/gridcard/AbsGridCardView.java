/*
 * Abstract base for grid cards: it adds nothing to CardView beyond the three usual view
 * constructors, so each subclass decides how its content is filled.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;

import com.quaralia.ui.widget.card.CardView;

/**
 * 宫格卡片基类：内容区 container 由子类放入分页宫格
 */
public abstract class AbsGridCardView extends CardView {

    public AbsGridCardView(Context context) {
        super(context);
    }

    public AbsGridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsGridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
