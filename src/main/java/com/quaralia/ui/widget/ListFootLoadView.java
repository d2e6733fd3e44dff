/*
 * Builds a centred horizontal row in code, with no layout file: a square spinner followed by the
 * loading string in grey. Both children are added in the two-argument constructor, which the
 * one-argument constructor delegates to.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * The loading row under a list: a small spinner and "加载中...", shown while a page of results loads.
 */
public class ListFootLoadView extends LinearLayout {

    public ListFootLoadView(Context context) {
        this(context, null);
    }

    public ListFootLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 20dp converted to pixels for this screen. It sizes the spinner and, halved to 10dp,
        // becomes the text's left padding.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        addView(new ProgressBar(context), new LayoutParams(size, size));
        TextView loadText = new TextView(context);
        loadText.setText(R.string.list_foot_loading);
        loadText.setTextColor(Color.parseColor("#999999"));
        loadText.setTextSize(14);
        loadText.setPadding(size / 2, 0, 0, 0);
        addView(loadText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
