package com.quaralia.app.widget.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.base.ApplicationHolder
import app.util.cache.drawToBitmap2
import app.core.ui.view.ViewUtils
import app.ui.binding.MessageTagBinding
import com.quaralia.app.R
import kotlin.math.abs
import kotlin.math.tan

@Suppress("LeakingThis")
open class MessageTagView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var imageWidth = 0
    var imageHeight = 0
    var triangleHeight = 0.0
    var paint: Paint? = null
    var path: Path? = null
    /**
     * 8 degrees in radians, π/180 × 8 ≈ 0.1396; tan of this sets how far the corner cuts slant.
     */
    val angle = Math.PI / 180 * 8
    val binding: MessageTagBinding

    /**
     * Only buildPath reads type, and buildPath runs inside onDraw, so a new value shows on the
     * next draw.
     */
    var type = 6//1上三角、2左三角、3右三角、4右斜边三角、5左斜边三角、6左右斜边三角
    init {
        // Calls super because this class overrides setBackgroundColor to style the tag child; the
        // frame itself stays transparent.
        super.setBackgroundColor(Color.TRANSPARENT)
        // Inflated with attachToRoot false, then added with wrap_content so the child keeps its
        // own size.
        binding = MessageTagBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.messageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun initPaint() {
        paint = Paint().apply {
            isDither = true // 防抖动
            isAntiAlias = true // 抗锯齿的问题
            strokeWidth = 5f // 设置画笔宽度
            style = Paint.Style.FILL // 画笔风格
            strokeCap = Paint.Cap.ROUND // 画笔笔触类型
            strokeJoin = Paint.Join.ROUND // 画笔转弯处的连接风格
        }
    }

    /**
     * AT_MOST is capped at 200 px; other modes pass through. For example, AT_MOST 480 gives 200
     * and EXACTLY 480 gives 480.
     */
    private fun measureSize(measureSpec: Int): Int {
        val mode = View.MeasureSpec.getMode(measureSpec)
        val size = View.MeasureSpec.getSize(measureSpec)
        return if (mode == View.MeasureSpec.AT_MOST) {
            size.coerceAtMost(200)
        } else size
    }

    fun setText(charSequence: CharSequence) {
        binding.messageView.text = charSequence
    }

    fun setTextColor(color: Int) {
        binding.messageView.setTextColor(color)
    }

    //设置path
    private fun buildPath() {
        // Coordinates span 0..imageWidth by 0..imageHeight. A fill closes each figure, so type 6
        // removes a left and a right sliver whose top or bottom edges are triangleHeight wide.
        val p = Path()
        when (type) {
            1 -> {
                p.moveTo(0f, imageHeight.toFloat())
                p.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                p.lineTo(imageWidth.toFloat(), (imageHeight - triangleHeight).toFloat())
                p.lineTo(0f, imageHeight.toFloat())
            }
            2 -> {
                p.moveTo(0f, triangleHeight.toFloat())
                p.lineTo(imageWidth.toFloat(), 0f)
                p.lineTo(0f, 0f)
                p.lineTo(0f, imageHeight.toFloat())
                p.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                p.lineTo(0f, (imageHeight - triangleHeight).toFloat())
            }
            3 -> {
                p.moveTo(imageWidth.toFloat(), triangleHeight.toFloat())
                p.lineTo(0f, 0f)
                p.lineTo(imageWidth.toFloat(), 0f)
                p.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                p.lineTo(0f, imageHeight.toFloat())
                p.lineTo(imageWidth.toFloat(), (imageHeight - triangleHeight).toFloat())
            }
            4 -> {//右斜边三角
                p.moveTo(0f, 0f)
                p.lineTo(imageWidth.toFloat(), 0f)
                p.lineTo(imageWidth.toFloat(), triangleHeight.toFloat())
                p.lineTo(0f, 0f)
            }
            5 -> {//左斜边三角
                p.moveTo(0f, 0f)
                p.lineTo(imageWidth.toFloat(), 0f)
                p.lineTo(0f, triangleHeight.toFloat())
                p.lineTo(0f, 0f)
            }
            6 -> {//消息角标，左斜+右斜
                p.moveTo(0f, imageHeight.toFloat())
                p.lineTo(0f, 0f)
                p.lineTo(triangleHeight.toFloat(), 0f)
                p.lineTo(0f, imageHeight.toFloat())

                p.moveTo(imageWidth - triangleHeight.toFloat(), imageHeight.toFloat())
                p.lineTo(imageWidth.toFloat(), imageHeight.toFloat())
                p.lineTo(imageWidth.toFloat(), 0f)
            }

        }
        path = p
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures the child; the frame's own size is then replaced below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        imageWidth = measureSize(widthMeasureSpec) //获得自身的宽
        imageHeight = measureSize(heightMeasureSpec)
        setMeasuredDimension(imageWidth, imageHeight)
        // For example, a height of 40 px gives |tan 8°| × 40 ≈ 5.6 px. The value is recomputed on
        // every measure, so the slant follows the height.
        triangleHeight = abs(tan(angle) * imageHeight)
    }

    override fun setBackgroundColor(color: Int) {
        ViewUtils.setBackgroundColor(binding.messageView, ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.message_tag_blue_bg))
    }

    override fun onDraw(canvas: Canvas) {
        initPaint()
        // createBitmap rejects a zero size, so nothing is drawn until both sides are above zero.
        if (imageWidth <= 0 || imageHeight <= 0) return
        val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888)
        val drawCanvas = Canvas(bitmap)
        // 把控件绘制在bitmap上
        binding.messageView.visibility = VISIBLE
        val tempBitmap = binding.messageView.drawToBitmap2()
        // Hidden again so the frame's child drawing does not paint the unmasked tag over the cut
        // bitmap.
        binding.messageView.visibility = INVISIBLE
        drawCanvas.drawBitmap(tempBitmap, 0f, 0f, null)
        buildPath()
        // DST_OUT clears the bitmap wherever the path fills, which leaves the cut corners
        // transparent.
        paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        drawCanvas.drawPath(path!!, paint!!)
        // 将bitmap画在view的canvas上
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }

}
