/*
 * RecyclerView whose height spec is limited to maxHeight before measuring, while the width spec
 * passes through unchanged. The default of −1, or any value of 0 or less, turns the limit off, and
 * setting the value requests a new layout.
 */
package com.quaralia.app.v820.widget.view

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.R
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewMaxHeight @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.recyclerViewStyle
) :
    RecyclerView(context, attrs, defStyleAttr) {
    var maxHeight = -1
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        var fixedHeightSpec = heightSpec

        if (maxHeight > 0) {
            if (MeasureSpec.getSize(heightSpec) > maxHeight) {
                // AT_MOST keeps its mode at the cap, other modes become EXACTLY at the cap, and
                // only specs larger than maxHeight change.
                fixedHeightSpec = if (MeasureSpec.getMode(heightSpec) == MeasureSpec.AT_MOST) {
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                } else {
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
                }
            }
        }

        super.onMeasure(widthSpec, fixedHeightSpec)
    }
}
