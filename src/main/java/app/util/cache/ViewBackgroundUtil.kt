/*
 * Sets a color background or page watermark text on a view. The apply and clear calls return
 * without any change unless watermarking is enabled.
 */
package app.util.cache

import android.view.View
import app.base.ApplicationHolder
import app.navigation.VersionUtils
import app.page.ui.ColorDrawableCompat
import app.page.base.PageControl

object ViewBackgroundUtil {

    @JvmStatic
    fun applyBackground(view: View?, backgroundColor: String? = "") {
        if (!VersionUtils.isWatermarkEnabled()) {
            return
        }
        view?.let {
            view.background = ColorDrawableCompat(ApplicationHolder.requireApplication(), backgroundColor)
        }
    }

    @JvmStatic
    fun clearBackground(view: View?) = applyBackground(view)

    @JvmStatic
    fun applyText(pageWidget: PageControl?, text: String? = "") {
        if (!VersionUtils.isWatermarkEnabled()) {
            return
        }

        setTextSafe(pageWidget, text)
    }

    @JvmStatic
    fun clearText(pageWidget: PageControl?) = applyText(pageWidget)

    /**
     * Unlike applyText, this skips the watermark check; null text becomes an empty string.
     */
    fun setTextSafe(pageWidget: PageControl?, text: String?) {
        pageWidget?.setWatermark(text.orEmpty())
    }
}
