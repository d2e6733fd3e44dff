package com.quaralia.platform.business

import android.net.ParseException
import android.text.TextUtils
import app.base.ConfigStore
import app.base.RequestParams
import app.exception.ResultException
import app.net.OkHttpUtil
import app.net.retrofit.NetworkManager
import app.service.ServiceRegistry
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.INetworkProvider
import com.quaralia.platform.service.providers.ISecurityProvider
import com.google.gson.JsonParseException
import com.google.gson.JsonSerializer
import i.a0
import i.g0
import i.i0
import i.w
import java.io.IOException
import java.io.NotSerializableException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.X509TrustManager
import l.j_2
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException

open class NetworkServiceImpl :INetworkProvider {

    override fun getTrustManager(): X509TrustManager? {
        return null
    }

    override fun getHostnameVerifier(): HostnameVerifier? {
        return null
    }

    override fun buildInterceptors(param: SecurityParam?, needAuth: Boolean): List<a0> {
        return listOf(AuthInterceptor(needAuth, param))
    }

    override fun createErrorResult(e: Throwable?): ResultException {
        return when (e) {
            is ResultException -> {
                e
            }
            is j_2 -> {
                ResultException(e.a(), e.message, e.a())
            }
            is SocketTimeoutException -> {
                ResultException(4001, "网络连接超时，请检查您的网络状态，稍后重试！", e)
            }
            is ConnectException -> {
                ResultException(4001, "网络连接异常，请检查您的网络状态，稍后重试！", e)
            }
            is ConnectTimeoutException -> {
                ResultException(4001, "网络连接超时，请检查您的网络状态，稍后重试！", e)
            }
            is UnknownHostException -> {
                ResultException(4001, "网络连接异常，请检查您的网络状态，稍后重试！", e)
            }
            is NullPointerException -> {
                ResultException(4002, "空指针异常", e)
            }
            is SSLHandshakeException -> {
                ResultException(4003, "证书验证失败", e)
            }
            is ClassCastException -> {
                ResultException(4004, "类型转换错误", e)
            }
            is JsonParseException, is JSONException, is JsonSerializer<*>, is NotSerializableException, is ParseException -> {
                ResultException(4005, "解析错误", e)
            }
            is IllegalStateException -> {
                ResultException(4006, e)
            }
            else -> {
                ResultException(4000, e)
            }
        }
    }

    private class AuthInterceptor(private val needAuth: Boolean, private val securityParam: SecurityParam?) : a0 {
        @Throws(IOException::class)
        override fun a(chain: a0.a_2): i0 {
            val request: g0 = chain.b()
            val builder: g0.a_2 = request.g()
            val url: String = request.i().toString()
            val lowerUrl: String = url.lowercase(Locale.ROOT)
            if (needAuth && !lowerUrl.contains("applogin") && !lowerUrl.contains("refreshtoken")) {
                builder.a("Authorization", OkHttpUtil.getAuthorization())
            }
            builder.a("clientid", ConfigStore.getString("oauth-client-id"))

            builder.a("User-Token", RequestParams.getRequestParams())
            builder.a("MobileFrame-Info", RequestParams.getDeviceInfoJson())
            val body = request.a()
            if (body is w) {
                val formBuilder = w.a_2()
                for (i in 0 until body.n()) {
                    val encodedName = body.m(i)
                    if (TextUtils.equals(encodedName, "params")) {
                        var encodedValue = body.o(i)
                        if (NetworkManager.isAppParamsUrl(lowerUrl)) {
                            encodedValue = ServiceRegistry.requireService(ISecurityProvider::class.java).encryptWithMode(body.o(i), SecurityParam(2, ""), 1)

                        } else {
                            if (securityParam != null && securityParam.isSecurityEnable) {
                                encodedValue = ServiceRegistry.requireService(ISecurityProvider::class.java).decrypt(encodedValue, securityParam)
                            }
                        }
                        formBuilder.a("params", encodedValue)
                    } else {
                        formBuilder.b(body.k(i), body.l(i))
                    }
                }

                builder.f(request.f(), formBuilder.c())
            }
            return chain.f(builder.b())
        }
    }
}
