/*
 * Edit text that caps input length with a LengthFilter and draws a "typed/limit" counter, for
 * example "12/30", at the right of its text area. Its paint takes color and size from styled
 * attributes. The first draw widens the end padding so the counter has room, and later draws reuse
 * that padding.
 */
package com.quaralia.app.v820.widget.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.InputFilter
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

import app.util.cache.dpToPx

import com.quaralia.app.R

open class LimitEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle)
    : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * This replaces the whole filters array with one LengthFilter. A negative value keeps the
     * existing filters, although the counter still shows it.
     */
    var maxlength = 0
        set(value) {
            field = value
            if (value >= 0) {
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(value))
            }
            requestLayout()
            invalidate()
        }

    private val textPaint = Paint()

    private var promptColor = 0
    private var promptSize = 0F

    private var paddingApplied = false

    init {
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL

        val ta = context.obtainStyledAttributes(attrs, R.styleable.LimitEditText)
        maxlength = ta.getInt(R.styleable.LimitEditText_max_input_num, resources.getInteger(R.integer.groupname_length_limit))
        promptColor = ta.getColor(R.styleable.LimitEditText_prompt_font_color, ContextCompat.getColor(context, R.color.gray_8A8F99))
        promptSize = ta.getDimension(R.styleable.LimitEditText_prompt_font_size, 10F)

        ta.recycle()

        if (maxlength >= 0) {
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxlength))
        }
    }

    /**
     * The paint is set to the counter's size and color on each call, and the result is the pixel
     * width and height of the text bounds.
     */
    fun measureCountText(text: String): Pair<Int, Int> {
        textPaint.textSize = promptSize
        textPaint.color = promptColor

        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)

        return bounds.width() to bounds.height()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        val countText = "${text?.length}/$maxlength"

        val (tw, th) = measureCountText(countText)

        // This runs once, so the padding reflects the width of the first counter string only. The
        // start side keeps paddingStart when it is positive and otherwise uses paddingLeft, and
        // the end side gets the counter width plus 16 dp.
        if (!paddingApplied) {
            setPadding(
                if (paddingStart > 0) {
                    paddingStart
                } else {
                    paddingLeft
                }, paddingTop,
                (if (paddingEnd > 0) {
                    paddingEnd
                } else {
                    paddingRight
                }) + tw + dpToPx(16f), paddingBottom)

            paddingApplied = true
        }

        super.onDraw(canvas)

        canvas?.run {
            save()

            // The translation cancels scrolling, so the counter stays in place while the text
            // scrolls. The x position is width − tw − 10 dp; with width 300, tw 40 and 30 px for
            // 10 dp, that is 230.
            translate(scrollX.toFloat(), (scrollY + compoundPaddingTop).toFloat())
            drawText(countText, width - tw - dpToPx(10f).toFloat(), ((height + th) / 2).toFloat(), textPaint)

            restore()
        }
    }
}
