/*
 * QMUIStickySectionLayout whose height spec is limited to maxHeight before measuring, while the
 * width spec passes through unchanged. The default of −1, or any value of 0 or less, turns the
 * limit off, and setting a value requests a new layout.
 */
package com.quaralia.app.v820.widget.view

import android.content.Context
import android.util.AttributeSet

import com.qmuiteam.qmui.widget.section.QMUIStickySectionLayout

class MaxHeightQMUIStickySectionLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : QMUIStickySectionLayout(context, attrs, defStyleAttr) {

    var maxHeight = -1
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var fixedHeightMeasureSpec = heightMeasureSpec

        if (maxHeight > 0) {
            // AT_MOST 800 with maxHeight 400 becomes AT_MOST 400, any other mode over the limit
            // becomes EXACTLY 400, and smaller specs are untouched.
            if (MeasureSpec.getSize(heightMeasureSpec) > maxHeight) {
                fixedHeightMeasureSpec = if (MeasureSpec.getMode(fixedHeightMeasureSpec) == MeasureSpec.AT_MOST) {
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                } else {
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY)
                }
            }
        }

        super.onMeasure(widthMeasureSpec, fixedHeightMeasureSpec)
    }
}
