/*
 * Top-level helpers exposed to Java as ViewTextUtil: rendering a laid-out view to a bitmap, dp/px
 * conversion, parsing a boolean and masking a phone number.
 */
@file:JvmName("ViewTextUtil")

package app.util.cache

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import com.app.base.common.util.StringCheckUtil
import app.media.DensityUtil

fun View.drawToBitmap2(config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap {
    if (!ViewCompat.isLaidOut(this)) {
        throw IllegalStateException("在调用 drawToBitmap() 之前需要布局视图")
    }
    val bitmap = Bitmap.createBitmap(width, height, config)
    val canvas = Canvas(bitmap)
    // Shifting by the negative scroll offset places the content currently scrolled into view at
    // the bitmap's origin.
    canvas.translate(-this.scrollX.toFloat(),-this.scrollY.toFloat())
    draw(canvas)
    return bitmap
}

fun dpToPx(dp: Float): Int = DensityUtil.dp2px(dp)
fun pxToDp(px: Float): Int = DensityUtil.pxToDp(px)

fun isNotEmpty(cs: CharSequence?): Boolean {
    return !TextUtils.isEmpty(cs)
}

fun parseBoolean(text: String?): Boolean? {
    // The match is case-insensitive, so "TRUE" gives true, while "yes" or null give null.
    return when (text?.lowercase()) {
        "true" -> true
        "false" -> false
        else -> null
    }
}

fun maskPhone(phone: String?): String {
    if (phone == null) {
        return "***"
    }
    if (StringCheckUtil.isMobile(phone)) {
        // A valid mobile number keeps its first three characters and everything from index 7 on,
        // so an 11-character number shows 3 digits, four stars and 4 digits.
        val prefix = phone.substring(0, 3)
        val suffix = phone.substring(7, phone.length)
        return "$prefix****$suffix"
    }
    return "***"
}
