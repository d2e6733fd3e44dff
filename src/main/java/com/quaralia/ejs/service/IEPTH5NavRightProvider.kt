/*
 * Contract for a provider that adds a titled right-side navigation item to a FragmentActivity,
 * given a FragmentManager passed as listener.
 */
package com.quaralia.ejs.service

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity
import app.marker.ItemMarker

interface IEPTH5NavRightProvider : ItemMarker {

    /**
     * 添加右边导航按钮
     *
     * @param activity
     * @param title
     * @param listener
     */
    fun addNavRightItem(
        activity: FragmentActivity,
        title: String,
        listener: FragmentManager
    )

}
