/*
 * LinearLayout whose measured size is kept within optional pixel bounds read from styled
 * attributes, where a bound of 0 leaves that side free. onMeasure first narrows the incoming specs
 * to the maximums and measures. If a result then falls below a minimum under a spec that is not
 * EXACTLY, it measures again with that minimum forced. Each bound's setter requests a new layout.
 */
package com.quaralia.app.v820.widget.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.quaralia.app.R

class AdaptiveLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr, defStyleRes) {
    var minWidth: Int = 0
        set(value) {
            field = value
            refreshLayout()
        }

    var maxWidth: Int = 0
        set(value) {
            field = value
            refreshLayout()
        }

    var minHeight: Int = 0
        set(value) {
            field = value
            refreshLayout()
        }

    var maxHeight: Int = 0
        set(value) {
            field = value
            refreshLayout()
        }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AdaptiveLinearLayout)
        minWidth = ta.getDimension(R.styleable.AdaptiveLinearLayout_min_width, 0f).toInt()
        maxWidth = ta.getDimension(R.styleable.AdaptiveLinearLayout_max_width, 0f).toInt()

        minHeight = ta.getDimension(R.styleable.AdaptiveLinearLayout_min_height, 0f).toInt()
        maxHeight = ta.getDimension(R.styleable.AdaptiveLinearLayout_max_height, 0f).toInt()

        ta.recycle()
    }

    fun refreshLayout() {
        requestLayout()
        invalidate()
    }

    /**
     * Only a spec whose size exceeds a positive cap is changed. AT_MOST keeps its mode, so AT_MOST
     * 500 with cap 300 becomes AT_MOST 300, and any other mode becomes EXACTLY at the cap.
     */
    fun capMeasureSpec(measureSpec: Int, externalSize: Int): Int {
        if (externalSize > 0) {
            if (MeasureSpec.getSize(measureSpec) > externalSize) {
                return if (MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST) {
                    MeasureSpec.makeMeasureSpec(externalSize, MeasureSpec.AT_MOST)
                } else {
                    MeasureSpec.makeMeasureSpec(externalSize, MeasureSpec.EXACTLY)
                }
            }
        }

        return measureSpec
    }

    fun ensureMinHeightSpec(measureSpec: Int): Int {
        // This reads measuredHeight from the pass just run, so it is only meaningful after
        // super.onMeasure. A height that came out as 80 with minHeight 120 becomes EXACTLY 120.
        if ((MeasureSpec.getMode(measureSpec) != MeasureSpec.EXACTLY) && measuredHeight < minHeight) {
            //只有在不是EXACTLY（AT_MOST，UNSPECIFIED）才可以调整
            return MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY)
        }
        return measureSpec
    }

    fun ensureMinWidthSpec(measureSpec: Int): Int {
        // This follows the same rule as ensureMinHeightSpec, using measuredWidth and minWidth.
        if (MeasureSpec.getMode(measureSpec) != MeasureSpec.EXACTLY && measuredWidth < minWidth) {
            return MeasureSpec.makeMeasureSpec(minWidth, MeasureSpec.EXACTLY)
        }
        return measureSpec
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var fixedWidthMeasureSpec = widthMeasureSpec
        var fixedHeightMeasureSpec = heightMeasureSpec

        fixedWidthMeasureSpec = capMeasureSpec(widthMeasureSpec, maxWidth)
        fixedHeightMeasureSpec = capMeasureSpec(heightMeasureSpec, maxHeight)

        super.onMeasure(fixedWidthMeasureSpec, fixedHeightMeasureSpec)

        val minWidthSpec = ensureMinWidthSpec(fixedWidthMeasureSpec)
        val minHeightSpec = ensureMinHeightSpec(fixedHeightMeasureSpec)

        // A second pass runs only if a minimum altered a spec. Because minimums are applied after
        // maximums, a minimum larger than a maximum wins.
        if (fixedWidthMeasureSpec != minWidthSpec || fixedHeightMeasureSpec != minHeightSpec) {
            super.onMeasure(minWidthSpec, minHeightSpec)
        }
    }
}
