/*
 * Changes a view's layout params in place, setting a margin on one side or its width and height.
 * The dp entry points convert through DensityUtil and delegate to the px versions. Each method
 * returns early for a null view and ends by assigning view.layoutParams again, so the changed
 * values take effect.
 */
package app.navigation

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import app.media.DensityUtil

object LayoutUtils {
    /**
     * 设置控件的边距（单位：dp）
     * 支持 LEFT, RIGHT, TOP, BOTTOM, START, END
     */
    @JvmStatic
    fun setMarginDp(view: View?, dp: Int, margin: Int) {
        view ?: return
        // The value is converted with the view's own context before delegating, and margin is the
        // Gravity constant that picks the side.
        val padding = DensityUtil.dp2px(view.context, dp.toFloat())
        setMarginByGravity(view, padding, margin)
    }

    /**
     * 设置控件宽高（单位：dp）
     */
    @JvmStatic
    fun setSizeDp(view: View?, width: Int?, height: Int?) {
        view ?: return
        // A null width or height leaves that dimension untouched; for example, setSizeDp(v, 40,
        // null) converts 40 dp and changes only the width.
        val layoutWidth = width?.let { DensityUtil.dp2px(it) }
        val layoutHeight = height?.let { DensityUtil.dp2px(it) }
        setLayoutSize(view, layoutWidth, layoutHeight)
    }

    /**
     * 设置控件的边距（单位：px）
     * 支持 LEFT, RIGHT, TOP, BOTTOM, START, END
     */
    @JvmStatic
    fun setMarginByGravity(view: View?, margin: Int, margin_gravity: Int) {
        view ?: return
        val params = view.layoutParams
        val marginParams = if (params is ViewGroup.MarginLayoutParams) {
            params
        } else {
            // Params that are not MarginLayoutParams are wrapped in new MarginLayoutParams, which
            // copy their width and height. A view with no params gets WRAP_CONTENT in both
            // dimensions.
            params?.let { ViewGroup.MarginLayoutParams(it) } ?: ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) // 兜底处理
        }
        // Values are compared exactly, so a combined flag such as Gravity.TOP or Gravity.LEFT
        // matches no branch. No margin changes in that case, but the params are still assigned
        // again.
        when(margin_gravity){
            Gravity.TOP ->{
                // 设置为控件的顶部外边距
                marginParams.topMargin = margin
            }
            Gravity.BOTTOM -> {
                // 设置为控件的底部外边距
                marginParams.bottomMargin = margin
            }
            Gravity.LEFT -> {
                // 设置为控件的左边距（API 17+）
                marginParams.leftMargin = margin
                marginParams.marginStart = margin
            }
            Gravity.RIGHT -> {
                // 设置为控件的右边距（API 17+）
                marginParams.rightMargin = margin
                marginParams.marginEnd = margin
            }
            // START and END set the same fields as LEFT and RIGHT, so the two pairs behave the
            // same here.
            Gravity.START -> {
                // 设置为控件的左边距
                marginParams.leftMargin = margin
                marginParams.marginStart = margin
            }
            Gravity.END -> {
                // 设置为控件的右边距
                marginParams.rightMargin = margin
                marginParams.marginEnd = margin
            }
        }
        view.layoutParams = marginParams
    }

    /**
     * 设置控件宽高（单位：px）
     */
    fun setLayoutSize(view: View?, width: Int?, height: Int?) {
        view ?: return
        // Without existing params, a WRAP_CONTENT pair is created. Unlike the other methods, this
        // one lacks @JvmStatic, so Java callers reach it through INSTANCE.
        val layoutParams = view.layoutParams ?: ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        width?.let { layoutParams.width = it }
        height?.let { layoutParams.height = it }
        view.layoutParams = layoutParams
    }
}
