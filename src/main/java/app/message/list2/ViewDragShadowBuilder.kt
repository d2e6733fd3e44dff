/*
 * Builds a drag shadow from a bitmap of the dragged view, sized to the view, with the touch point
 * at its centre.
 */
package app.message.list2

import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import app.util.cache.drawToBitmap2

open class ViewDragShadowBuilder(
    v: View,
) : View.DragShadowBuilder(v) {
    val shadowDrawable: Drawable

    init {
        // The bitmap is taken once here rather than on each draw.
        val drawToBitmap2 = view.drawToBitmap2()
        shadowDrawable = BitmapDrawable(null, drawToBitmap2)
    }

    override fun onDrawShadow(canvas: Canvas) {
        super.onDrawShadow(canvas)
        shadowDrawable.draw(canvas!!)
    }

    override fun onProvideShadowMetrics(
        outShadowSize: Point?,
        outShadowTouchPoint: Point?
    ) {
        super.onProvideShadowMetrics(outShadowSize, outShadowTouchPoint)
        val width: Int = view.width
        val height: Int = view.height
        // Bounds are set here because the framework asks for metrics before drawing; without them
        // the drawable has empty bounds. A 201x80 view gives touch point (100, 40) by integer
        // division.
        shadowDrawable.setBounds(0, 0, width, height)
        outShadowSize?.set(width, height)
        outShadowTouchPoint?.set(width / 2, height / 2)
    }
}
