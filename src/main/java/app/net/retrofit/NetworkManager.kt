/*
 * Holds network state shared by every client: an in-memory cookie store keyed by host, a list of
 * extra interceptors, and the factory that configures each OkHttpClient.Builder. Both
 * RetrofitManager and DefaultRetrofitFactory build their clients through this factory. The factory
 * is a var, so replacing it changes how every later client is built. Clients that were already
 * built keep their setup.
 */
package app.net.retrofit

import app.auth.refresh.NetworkLogInterceptor
import okhttp3.logging.HttpLoggingInterceptor
import app.net.SslUtils
import app.service.ServiceRegistry
import com.quaralia.core.net.SimpleRequest
import com.quaralia.platform.service.providers.INetworkProvider
import okhttp3.Cookie
import okhttp3.ConnectionPool
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

object NetworkManager {
    // Cookie Store
    val cookieStore = HashMap<String, List<Cookie>>()

    // 额外扩展的 interceptors
    val cookieInterceptors = ArrayList<Interceptor>()

    /**
     * Looked up once, when NetworkManager is first used. The trust manager, hostname verifier and
     * extra interceptors all come from it.
     */
    private val networkProvider = ServiceRegistry.requireService(INetworkProvider::class.java)

    @JvmStatic
    var clientBuilderFactory = OkHttpBuilderFactory { securityParam, needSecurity ->
        val builder = OkHttpClient().newBuilder()

        // Cookie 持久化
        builder.cookieJar(CookieJarImpl())

        // 行为配置
        builder.connectTimeout(20, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)

        // 证书配置
        if (networkProvider.getTrustManager() != null)
            builder.sslSocketFactory(SslUtils.socketFactory(), networkProvider.getTrustManager()!!)
        else
            builder.sslSocketFactory(SslUtils.socketFactory(), SslUtils.trustManager())

        // HostnameVerifier
        if (networkProvider.getHostnameVerifier() != null)
            builder.hostnameVerifier(networkProvider.getHostnameVerifier()!!)
        else
            builder.hostnameVerifier(SslUtils.hostnameVerifier())

        // Connection Pool
        builder.connectionPool(ConnectionPool(5, 1, TimeUnit.SECONDS))

        // 日志
        builder.addInterceptor(NetworkLogInterceptor())

        // 日志：NEED_LOG 开启时添加
        if (SimpleRequest.NEED_LOG) {
            val httpLogging = HttpLoggingInterceptor()
            httpLogging.setLevel(HttpLoggingInterceptor.Level.BODY)
            builder.addInterceptor(httpLogging)
        }

        // 扩展额外的拦截器
        val extInterceptors = networkProvider.buildInterceptors(securityParam, needSecurity)
        if (!extInterceptors.isNullOrEmpty()) {
            for (interceptor in extInterceptors)
                builder.addInterceptor(interceptor)
        }

        // 追加 [cookieInterceptors] 中的拦截器
        for (interceptor in cookieInterceptors)
            // Application interceptors run in the order they are added: NetworkLogInterceptor,
            // then body logging, then the provider's interceptors, then these. This list is read
            // at build time, so later additions only reach clients built afterwards.
            builder.addInterceptor(interceptor)

        return@OkHttpBuilderFactory builder
    }

    fun isAppParamsUrl(url: String): Boolean {
        val lowerCaseUrl = url.lowercase()
        return lowerCaseUrl.contains("getappparams") || lowerCaseUrl.contains("appstartparams")
    }
}
