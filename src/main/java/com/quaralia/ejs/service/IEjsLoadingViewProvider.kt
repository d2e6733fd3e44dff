/*
 * Contract for a provider that supplies a custom view callback for the page loading animation.
 */
package com.quaralia.ejs.service

import app.ui.callback.ViewCallback
import app.marker.ItemMarker

interface IEjsLoadingViewProvider : ItemMarker {

    /**
     * 自定义页面loading水波纹动画简单版
     *
     * @return
     */
    fun getLoadingView(): ViewCallback

}
