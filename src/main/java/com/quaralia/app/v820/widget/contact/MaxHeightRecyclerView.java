/*
 * Caps a RecyclerView's measured height at a pixel maximum taken from the maxHeight style
 * attribute or set in code; a value of 0 or less leaves the parent's height spec unchanged.
 */
package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/**
 * 带最大高度的RecyclerView
 */
public class MaxHeightRecyclerView extends RecyclerView {

    public int maxHeight = 0;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        parseAttributes(context, attrs);
    }

    public void parseAttributes(Context context, AttributeSet attr) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attr, R.styleable.MaxHeightRecyclerView);
        // getLayoutDimension also accepts match_parent and wrap_content, which come back negative
        // and so turn the cap off in onMeasure; without the attribute, maxHeight stays 0.
        maxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, maxHeight);
        typedArray.recycle();
    }

    public int getmMaxHeight() {
        return maxHeight;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Example: maxHeight 600 turns any height spec into AT_MOST 600, so a list that wants 900
        // px is measured at no more than 600.
        super.onMeasure(widthSpec, maxHeight > 0 ?
                MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                : heightSpec);
    }

    /**
     * 设置控件的最大高度（像素单位）
     */
    public void setmMaxHeight(int maxHeight) {
        // The new limit is used the next time onMeasure runs.
        this.maxHeight = maxHeight;
        this.invalidate();
    }
}
