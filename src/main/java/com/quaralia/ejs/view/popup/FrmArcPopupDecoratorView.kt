/*
 * Draws a white filled outline around a child view. The outline is the child's rectangle grown by
 * radius on every side, with rounded corners, except that the corner matching the x and y
 * directions becomes a triangular arrow tip. Each onDraw rebuilds the outline from the child's
 * current x, y and its layout params width and height, not its measured size, so the outline
 * follows the child. The path is traced clockwise on screen, starting on the left edge at the
 * child's top. Example: a child at (100, 50) that is 200 by 80 with radius 10 gives an outline
 * spanning x 90 to 310 and y 40 to 140.
 */
package com.quaralia.ejs.view.popup

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import app.ui.popup.ArcPopup

@SuppressLint("ViewConstructor")
internal class FrmArcPopupDecoratorView(
    private val xDirection: ArcPopup.Direction,
    private val yDirection: ArcPopup.Direction,
    private val arrowWidth: Int,
    private val arrowHeight: Int,
    private val radius: Int,
    private val childView: View
) : View(childView.context) {

    /**
     * Both objects are reused across draws, so onDraw allocates nothing; the path is reset at the
     * start of each draw.
     */
    private val paint: Paint = Paint()
    private val path: Path = Path()

    init {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.isAntiAlias = true
        paint.color = Color.WHITE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // 每次绘制前清空上一次的轮廓
        path.reset()
        // This point is where the top-left arc at angle 180 begins, so the arc continues the path
        // without a stray connecting segment.
        path.moveTo(childView.x - radius, childView.y)
        // Only the corner chosen by the direction pair becomes an arrow. With LEFT and UP, the tip
        // sits arrowHeight above the outline's top-left corner, at (x - radius, y - radius -
        // arrowHeight), and the path returns to the top edge arrowWidth to the right.
        if (xDirection == ArcPopup.Direction.LEFT && yDirection == ArcPopup.Direction.UP) {
            // 左箭头
            path.lineTo(childView.x - radius, childView.y - radius - arrowHeight)
            path.lineTo(childView.x - radius + arrowWidth, childView.y - radius)
        } else {
            // 左上圆角
            path.arcTo(
                childView.x - radius,
                childView.y - radius,
                childView.x + radius,
                childView.y + radius,
                180f, 90f, false
            )
        }

        path.lineTo(childView.x + childView.layoutParams.width, childView.y - radius)
        // This mirrors the left case: the path stops arrowWidth short of the right edge, then
        // rises to a tip arrowHeight above the top-right corner.
        if (xDirection == ArcPopup.Direction.RIGHT && yDirection == ArcPopup.Direction.UP) {
            // 右箭头
            path.lineTo(
                childView.x + childView.layoutParams.width + radius - arrowWidth,
                childView.y - radius
            )
            path.lineTo(
                childView.x + childView.layoutParams.width + radius,
                childView.y - radius - arrowHeight
            )
        } else {
            // 右上圆角
            path.arcTo(
                childView.x + childView.layoutParams.width - radius,
                childView.y - radius,
                childView.x + childView.layoutParams.width + radius,
                childView.y + radius,
                -90f, 90f, false
            )
        }

        // Runs down the right edge, at x + width + radius, to the level of the child's bottom.
        path.lineTo(
            childView.x + childView.layoutParams.width + radius,
            childView.y + childView.layoutParams.height
        )
        // The bottom corners use the same pattern, with the tip pointing down past the bottom
        // edge.
        if (xDirection == ArcPopup.Direction.RIGHT && yDirection == ArcPopup.Direction.DOWN) {
            // 右箭头
            path.lineTo(
                childView.x + childView.layoutParams.width + radius,
                childView.y + childView.layoutParams.height + radius + arrowHeight
            )
            path.lineTo(
                childView.x + childView.layoutParams.width + radius - arrowWidth,
                childView.y + childView.layoutParams.height + radius
            )
        } else {
            // 右下圆角
            path.arcTo(
                childView.x + childView.layoutParams.width - radius,
                childView.y + childView.layoutParams.height - radius,
                childView.x + childView.layoutParams.width + radius,
                childView.y + childView.layoutParams.height + radius,
                0f, 90f, false
            )
        }

        path.lineTo(childView.x, childView.y + childView.layoutParams.height + radius)
        if (xDirection == ArcPopup.Direction.LEFT && yDirection == ArcPopup.Direction.DOWN) {
            // 左箭头
            path.lineTo(
                childView.x - radius + arrowWidth,
                childView.y + childView.layoutParams.height + radius
            )
            path.lineTo(
                childView.x - radius,
                childView.y + childView.layoutParams.height + radius + arrowHeight
            )
        } else {
            // 左下圆角
            path.arcTo(
                childView.x - radius,
                childView.y + childView.layoutParams.height - radius,
                childView.x + radius,
                childView.y + childView.layoutParams.height + radius,
                90f, 90f, false
            )
        }
        // Closing the path joins the bottom-left corner back to the starting point, which forms
        // the left edge.
        path.close()

        canvas?.drawPath(path, paint)
    }

}
