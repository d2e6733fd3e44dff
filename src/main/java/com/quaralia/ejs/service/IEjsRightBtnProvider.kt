/*
 * Contract for a provider that fills in the small and the regular top-right navigation logo views.
 */
package com.quaralia.ejs.service

import android.widget.ImageView
import app.marker.ItemMarker
import com.quaralia.ui.widget.NbImageView

interface IEjsRightBtnProvider : ItemMarker {

    /**
     * 设置右上角按钮内容
     */
    fun bindRightButton(
        iv_small_nav_right_logo: ImageView,
        iv_nav_right_logo: NbImageView
    )

}
