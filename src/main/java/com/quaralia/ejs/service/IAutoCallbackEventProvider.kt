package com.quaralia.ejs.service

import app.marker.ItemMarker
import com.quaralia.ejs.view.webview.EJSWebView

/**
 * Return true to suppress the page's own auto callback, or false to let it run.
 */
interface IAutoCallbackEventProvider : ItemMarker {

    /**
     * 自动回调事件监听
     *
     * @param callbackId 回调id
     * @param webView
     * @param arguments
     * @return true：不需要调用业务自己的自动回调，false：前端需要调用业务自己的自动回调
     */
    fun onAutoCallback(callbackId: String, webView: EJSWebView, arguments: Map<String, Any?>): Boolean

}
