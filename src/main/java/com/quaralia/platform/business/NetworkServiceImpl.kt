/*
 * Supplies the network layer with its OkHttp pieces and turns failures into coded ResultException
 * values. buildInterceptors returns a list holding one interceptor. That interceptor adds auth and
 * device headers to each request. For form bodies it also rewrites the single "params" field
 * through the registered ISecurityProvider before the request continues down the chain.
 * createErrorResult maps any throwable, including null, onto a ResultException whose code groups
 * the kind of failure, and the trust manager and hostname verifier hooks return null here.
 */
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
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.FormBody
import java.io.IOException
import java.io.NotSerializableException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLHandshakeException
import javax.net.ssl.X509TrustManager
import retrofit2.HttpException
import org.apache.http.conn.ConnectTimeoutException
import org.json.JSONException

open class NetworkServiceImpl :INetworkProvider {

    override fun getTrustManager(): X509TrustManager? {
        return null
    }

    override fun getHostnameVerifier(): HostnameVerifier? {
        return null
    }

    /**
     * Each call creates a fresh interceptor that holds this needAuth flag and param in private
     * read-only fields.
     */
    override fun buildInterceptors(param: SecurityParam?, needAuth: Boolean): List<Interceptor> {
        return listOf(AuthInterceptor(needAuth, param))
    }

    override fun createErrorResult(e: Throwable?): ResultException {
        // Branches are tested in order and the first type match wins. An existing ResultException
        // passes through unchanged and HTTP errors reuse their status code. Socket or connect
        // timeouts, connect failures and unknown hosts all map to 4001. A null or any unlisted
        // type falls to 4000.
        return when (e) {
            is ResultException -> {
                e
            }
            is HttpException -> {
                ResultException(e.code(), e.message, e.code())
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

    private class AuthInterceptor(private val needAuth: Boolean, private val securityParam: SecurityParam?) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request: Request = chain.request()
            val builder: Request.Builder = request.newBuilder()
            val url: String = request.url().toString()
            val lowerUrl: String = url.lowercase(Locale.ROOT)
            // The URL is lowercased first so the login and token-refresh exclusions match any
            // casing; for example, a path ending in "/AppLogin" gets no Authorization header even
            // when needAuth is true.
            if (needAuth && !lowerUrl.contains("applogin") && !lowerUrl.contains("refreshtoken")) {
                builder.addHeader("Authorization", OkHttpUtil.getAuthorization())
            }
            builder.addHeader("clientid", ConfigStore.getString("oauth-client-id"))

            builder.addHeader("User-Token", RequestParams.getRequestParams())
            builder.addHeader("MobileFrame-Info", RequestParams.getDeviceInfoJson())
            val body = request.body()
            // Only form bodies are rebuilt; other body types and requests without a body go on
            // with just the added headers.
            if (body is FormBody) {
                val formBuilder = FormBody.Builder()
                for (i in 0 until body.size()) {
                    val encodedName = body.name(i)
                    // body.value gives the decoded text, which is encrypted and re-added with add,
                    // so it is encoded once again; every other field is copied in its already
                    // encoded form so it is not encoded twice.
                    if (TextUtils.equals(encodedName, "params")) {
                        var encodedValue = body.value(i)
                        // App params URLs are encrypted with a fixed type 2 param and mode 1,
                        // whatever param this interceptor was built with.
                        if (NetworkManager.isAppParamsUrl(lowerUrl)) {
                            encodedValue = ServiceRegistry.requireService(ISecurityProvider::class.java).encryptWithMode(body.value(i), SecurityParam(2, ""), 1)

                        } else {
                            // Other URLs are encrypted only when a param was given and it reports
                            // security as enabled; otherwise the value is re-added as it was.
                            if (securityParam != null && securityParam.isSecurityEnable) {
                                encodedValue = ServiceRegistry.requireService(ISecurityProvider::class.java).encrypt(encodedValue, securityParam)
                            }
                        }
                        formBuilder.add("params", encodedValue)
                    } else {
                        formBuilder.addEncoded(body.encodedName(i), body.encodedValue(i))
                    }
                }

                builder.method(request.method(), formBuilder.build())
            }
            return chain.proceed(builder.build())
        }
    }
}
