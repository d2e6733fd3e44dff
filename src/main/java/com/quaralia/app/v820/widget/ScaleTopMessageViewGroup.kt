/*
 * Lets vertical drags resize the view with id message_top_scale_container and each of its direct
 * children, within pixel bounds held in public fields. Nothing beyond logging and delegation
 * happens unless enableScroll is true. onInterceptTouchEvent records the ACTION_DOWN position in
 * oldYPoint, and onTouchEvent passes each event to a detector that accepts only mostly vertical
 * scrolls. For an accepted move it takes the change from oldYPoint, checks canCollapse or
 * canExpand, calls scaleContent and tells dragEndListener whether a resize happened. On release it
 * reports whether the container is still below its maximum height.
 */
package com.quaralia.app.v820.widget

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import app.logging.LogConfig
import app.logging.ErrorMessageFormatter

import com.quaralia.app.R

import kotlin.math.abs

import timber.log.Timber

open class ScaleTopMessageViewGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                               defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {
    init {
        isFocusableInTouchMode = true
    }

    /**
     * Searches descendants by id; a null result makes canExpand and canCollapse return false and
     * scaleContent change nothing.
     */
    fun getScaleView(): View? {
        return findViewById<View>(R.id.message_top_scale_container)
    }

    /**
     * True only while the container is strictly shorter than scrollViewMaxHeight; false when it is
     * absent.
     */
    fun canExpand(): Boolean {
        getScaleView()?.let {
            return it.height < scrollViewMaxHeight
        }

        return false
    }

    /**
     * True only while the container is strictly taller than scrollViewMinHeight; false when it is
     * absent.
     */
    fun canCollapse(): Boolean {
        getScaleView()?.run {
            return this.height > scrollViewMinHeight
        }
        return false
    }

    /**
     * Container height bounds in pixels, written straight into layout params, so the defaults of
     * 200 and 40 are not density-scaled.
     */
    var scrollViewMaxHeight = 200
    var scrollViewMinHeight = 40

    /**
     * Child heights are clamped to the height pair, and each child's width is interpolated across
     * the width pair in step with its clamped height.
     */
    var childMaxHeight = 200
    var childMaxWidth = 200
    var childMinHeight = 40
    var childMinWidth = 40

    /**
     * 缩放内部子view和容器的高度（宽度）
     */
    fun scaleContent(offsetY: Float) {
        val scaleView = getScaleView()
        var layoutParams: ViewGroup.LayoutParams?
        // 缩放消息
        if (scaleView is ViewGroup) {
            val viewGroup = scaleView
            val childCount = viewGroup.childCount
            for (i in 0 until childCount) {
                val child = viewGroup.getChildAt(i)
                layoutParams = child.layoutParams
                // The offset is truncated toward zero, so a 0.7 px move changes nothing, and the
                // new height starts from the height of the last layout pass.
                val tempHeight = child.height + offsetY.toInt()
                layoutParams.height = tempHeight
                if (tempHeight < childMinHeight) {
                    layoutParams.height = childMinHeight
                } else if (tempHeight > childMaxHeight) {
                    layoutParams.height = childMaxHeight
                } else if (tempHeight < 0) {
                    layoutParams.height = 0
                }
                // With the defaults, a child 100 px high and an offset of +20 gives height 120, va
                // = 80 / 160 = 0.5 and width 40 + 0.5 × 160 = 120.
                val va = (layoutParams.height - childMinHeight) * 1.0 / (childMaxHeight - childMinHeight)
                layoutParams.width = childMinWidth + (va * (childMaxWidth - childMinWidth)).toInt()
                child.layoutParams = layoutParams
            }
        }
        // 缩放消息容器
        if (scaleView != null) {
            layoutParams = scaleView.layoutParams
            // The container follows the same rule against its own bounds, and its width is left as
            // it was.
            val tempHeight = scaleView.height + offsetY.toInt()
            layoutParams.height = tempHeight
            if (tempHeight < scrollViewMinHeight) {
                layoutParams.height = scrollViewMinHeight
            } else if (tempHeight > scrollViewMaxHeight) {
                layoutParams.height = scrollViewMaxHeight
            } else if (tempHeight < 0) {
                layoutParams.height = 0
            }
            scaleView.layoutParams = layoutParams
        }
    }

    /**
     * Last pointer position. It is set on ACTION_DOWN in onInterceptTouchEvent and on every move
     * that passes the detector check, so each offset is the change since the previous accepted
     * event.
     */
    var oldYPoint = 0f
    var oldXPoint = 0f

    /**
     * While false, both touch overrides only delegate to FrameLayout.
     */
    var enableScroll = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (enableScroll) {
            Timber.tag(LogConfig.tag).d(ErrorMessageFormatter.format("onIntercept->${ev?.action}"))

            // onTouchEvent never records ACTION_DOWN, so the first offset of a drag depends on
            // this assignment.
            if (ev?.action == MotionEvent.ACTION_DOWN) {
                oldYPoint = ev.y
                oldXPoint = ev.x
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    val mGestureDetector = GestureDetector(context, VerticalScrollListener())

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (enableScroll) {
            Timber.tag(LogConfig.tag).d(ErrorMessageFormatter.format("onTouch->${ev.action}"))

            // Moves are acted on only when the detector reports a scroll that is more vertical
            // than horizontal; a release is always acted on.
            if (mGestureDetector.onTouchEvent(ev) || ev.action == MotionEvent.ACTION_UP) {
                when (ev.action) {
                    MotionEvent.ACTION_MOVE -> {
                        // A negative offset means the finger moved up and collapses the view, and
                        // a positive one expands it. For example, oldYPoint 300 and y 280 give
                        // −20, which shrinks the container by 20 px if canCollapse holds.
                        val offsetY = ev.y - oldYPoint
                        oldYPoint = ev.y
                        oldXPoint = ev.x

                        when {
                            offsetY < 0 && canCollapse() -> {
                                // 收起操作
                                dragEndListener?.onDragEnd(true)
                                scaleContent(offsetY)
                                cancelPendingInputEvents()
                                // Returning true consumes the move, so FrameLayout.onTouchEvent
                                // never sees it.
                                return true
                            }
                            offsetY > 0 && canExpand() -> {
                                // 展开操作
                                dragEndListener?.onDragEnd(true)
                                scaleContent(offsetY)
                                return true
                            }
                            else -> {
                                // This branch runs when the offset is zero or the view is already
                                // at the bound in that direction. The listener gets false and the
                                // event falls through to the superclass.
                                dragEndListener?.onDragEnd(false)
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // Elvis binds tighter than <, so the height, or Int.MAX_VALUE when the
                        // container is absent, is compared with the maximum. A height of 120 with
                        // a maximum of 200 reports true, while a fully expanded or missing
                        // container reports false.
                        dragEndListener?.onDragEnd(
                            getScaleView()?.height ?: Int.MAX_VALUE < scrollViewMaxHeight
                        )
                    }
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    class VerticalScrollListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Its result becomes the detector's return value for moves, which gates the resize
            // branch in onTouchEvent.
            return abs(distanceY) > abs(distanceX)
        }
    }

    var dragEndListener: DragEndListener? = null

    /**
     * onDragEnd receives true when a move resized the view or a release left it below its maximum
     * height, and false otherwise.
     */
    interface DragEndListener {
        fun onDragEnd(isDragging: Boolean)
    }
}
