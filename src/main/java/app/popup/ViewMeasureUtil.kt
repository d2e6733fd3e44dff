/*
 * Measures a view with no size limit on either axis and reports the natural height that results.
 */
package app.popup

import android.view.View

class ViewMeasureUtil {

    companion object {
        // 以不限定尺寸的方式测量视图
        fun measureZero(cardList: View) {
            cardList.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        }

        @JvmStatic
        fun measureViewHeight(cardList: View): Int {
            // Overwrites the view's previously measured size as a side effect.
            measureZero(cardList)
            return cardList.measuredHeight
        }
    }
}
