/*
 * A RecyclerView whose height can be capped by a maxHeight value, read from XML or set in code.
 * When the value is positive, measurement is limited to it.
 */
package com.quaralia.ui.widget.popmenu.single_choice;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.platform.widget.R;

/**
 * RecyclerView that limits height to maxHeight property
 */

public class MaxHeightRecyclerView extends RecyclerView {

    public int maxHeight;

    public MaxHeightRecyclerView(final Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.readAttrs(context, attrs);
    }

    public MaxHeightRecyclerView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.readAttrs(context, attrs);
    }

    public final void readAttrs(final Context context, final AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView);
        // If the attribute is absent, the current maxHeight (0) is kept. match_parent and
        // wrap_content come back negative, so they turn the cap off.
        this.maxHeight = typedArray.getLayoutDimension(R.styleable.MaxHeightRecyclerView_maxHeight, this.maxHeight);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(final int widthSpec, final int heightSpec) {
        int newHeightSpec = heightSpec;
        if (this.maxHeight > 0) {
            // The parent's height spec is replaced, not combined: with maxHeight 300 the list
            // measures up to 300 px even if the parent offered less.
            newHeightSpec = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, newHeightSpec);
    }

    public void setMaxHeight(final int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
