/*
 * Oval RoundedImageView that paints a translucent black band across the bottom of a circle drawn
 * over the image and centers a white label in that band. Band height, alpha, text and font size
 * come from styled attributes with defaults. Each draw builds the band in an offscreen layer and
 * then draws the label if it fits the view's width.
 */
package com.quaralia.app.v820.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import app.media.DensityUtil

import com.quaralia.app.R
import com.makeramen.roundedimageview.RoundedImageView

open class RoundMaskImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RoundedImageView(context, attrs, defStyleAttr) {
    private val maskPaint = Paint()

    /**
     * 底部遮罩区域的高度（px）
     */
    private var maskHeight: Int = 0
    private var maskAlpha = 0.6F
    private var maskText = "设置"
    private var maskFontSize = 10f

    init {
        maskPaint.isAntiAlias = true
        maskPaint.style = Paint.Style.FILL

        isOval = true
        val ta = context.obtainStyledAttributes(attrs, R.styleable.RoundMaskImage)
        // The attribute is read as an integer in dp and converted to pixels, with a default of 23.
        maskHeight = DensityUtil.dp2px(context, ta.getInt(R.styleable.RoundMaskImage_mask_height, 23))
        // Values outside 0 to 1 fall back to 0.6 instead of snapping to the nearest end, so 1.5
        // becomes 0.6.
        maskAlpha = ta.getFloat(R.styleable.RoundMaskImage_mask_alpha, 0.6f).let {
            when {
                it > 1 -> {
                    0.6f
                }
                it < 0 -> {
                    0.6f
                }
                else -> {
                    it
                }
            }
        }
        maskText = ta.getString(R.styleable.RoundMaskImage_mask_font) ?: "设置"
        ta.getColor(R.styleable.RoundMaskImage_mask_height, ContextCompat.getColor(context, R.color.white))
        maskFontSize = ta.getDimension(R.styleable.RoundMaskImage_mask_font_size, 10f)
        ta.recycle()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 在离屏图层上绘制半透明黑色圆形遮罩
        maskPaint.color = ContextCompat.getColor(context, R.color.black)
        // The layer confines the later DST_OUT erase to the mask circle, so the image already
        // drawn below stays intact.
        val layId = canvas?.saveLayer(0F,0F,width.toFloat(), height.toFloat(),maskPaint) ?: -1
        maskPaint.alpha = (255 * maskAlpha).toInt()
        canvas?.drawCircle(width / 2F, height / 2F, width / 2f, maskPaint)
        // 用DST_OUT擦除底部maskHeight以上的部分，只保留底部遮罩
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        maskPaint.alpha = 255
        // This erases everything from the top down to height − maskHeight, leaving only the bottom
        // band of the circle.
        canvas?.drawRect(0F, 0F, width.toFloat(), height.toFloat() - maskHeight, maskPaint)
        maskPaint.xfermode = null
        try {
            canvas?.restoreToCount(layId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // 绘制文字
        maskPaint.textSize = maskFontSize
        maskPaint.color = ContextCompat.getColor(context, R.color.white)
        val bounds = Rect()
        maskPaint.getTextBounds(maskText, 0, maskText.length, bounds)
        val textWidth = bounds.width()
        val textHeight = bounds.height()
        if (width > textWidth) {
            // The label is drawn only when the view is wider than it. For height 100, maskHeight
            // 69 and textHeight 30, integer division gives a baseline of 100 − 7 − 19 = 74.
            canvas?.drawText(maskText, (width - textWidth) / 2F, this.height.toFloat() - textHeight / 4 - (maskHeight - textHeight) / 2, maskPaint)
        }
    }

}
