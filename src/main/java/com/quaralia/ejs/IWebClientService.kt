package com.quaralia.ejs

import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.marker.ItemMarker

/**
 * These are hooks into WebView client callbacks. handleSslError returns a Boolean, while
 * onReceivedSslError only receives the event. An SslErrorHandler left without proceed() or
 * cancel() keeps the load pending.
 */
interface IWebClientService : ItemMarker {

    /**
     * 是否拦截拦截url
     *
     * @param url
     * @return 是否拦截
     */
    fun shouldInterceptUrl(url: String): Boolean

    /**
     * 拦截资源请求
     *
     * @param webView
     * @param request
     * @return
     */
    fun shouldOverrideRequest(webView: WebView, request: WebResourceRequest): Boolean

    /**
     * 拦截url加载
     *
     * @param webView
     * @param url
     * @return
     */
    fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean

    /**
     * WebView ssl错误处理
     *
     * @param webView
     * @param handler
     * @param error
     * @return
     */
    fun handleSslError(webView: WebView, handler: SslErrorHandler, error: SslError): Boolean

    /**
     * 接收WebView ssl错误事件
     *
     * @param webView
     * @param handler
     * @param error
     */
    fun onReceivedSslError(webView: WebView, handler: SslErrorHandler, error: SslError)

}
