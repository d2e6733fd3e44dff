/*
 * Subclass of EpointViewPager that, at construction, passes false to setCanSlide and becomes
 * focusable in touch mode. It also builds a gesture detector around a listener that accepts only
 * mostly horizontal scrolls, while both touch overrides hand every event straight to the
 * superclass.
 */
package com.quaralia.app.v820.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent

import com.quaralia.ui.widget.viewpager.EpointViewPager

import kotlin.math.abs

open class MyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : EpointViewPager(context, attrs) {
    init {
        setCanSlide(false)
        isFocusableInTouchMode = true
    }

    val mGestureDetector = GestureDetector(context, HorizontalScrollListener())

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(ev)
    }

    class HorizontalScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // The comparison is strict, so a scroll with equal distances such as 5 and 5 returns
            // false.
            return abs(distanceY) < abs(distanceX)
        }
    }
}
