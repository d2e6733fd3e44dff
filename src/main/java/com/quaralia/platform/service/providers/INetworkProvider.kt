/*
 * Declares what a registered network provider supplies for HTTP clients: trust and hostname
 * checks, interceptors chosen by security parameters and an encryption flag, and error wrapping.
 */
package com.quaralia.platform.service.providers

import app.exception.ResultException
import app.marker.ItemMarker

import com.quaralia.core.util.security.SecurityParam

import okhttp3.Interceptor

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.X509TrustManager

interface INetworkProvider : ItemMarker {

    fun getTrustManager(): X509TrustManager?

    fun buildInterceptors(securityParam: SecurityParam?, enableEncrypt: Boolean): List<Interceptor>

    fun createErrorResult(error: Throwable?): ResultException

    fun getHostnameVerifier(): HostnameVerifier?

}
