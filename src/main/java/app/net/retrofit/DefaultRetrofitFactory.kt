/*
 * Builds a fresh OkHttpClient and Retrofit service on every call and caches nothing. create and
 * createService build the client with needSecurity true; createWithParam and createDefault build
 * it with false. create and createDefault both take the security parameter from the registered
 * ICommonInfoProvider, so they differ only in that flag. Every path ends in createRetrofit, which
 * returns null instead of throwing.
 */
package app.net.retrofit

import android.text.TextUtils
import retrofit2.converter.gson.GsonConverterFactory
import app.service.ServiceRegistry
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ICommonInfoProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit

open class DefaultRetrofitFactory : RetrofitFactory {
    override fun <T> create(baseUrl: String, clazz: Class<*>): T? {
        val securityParam = ServiceRegistry.requireService(ICommonInfoProvider::class.java).securityParam
        return createService(baseUrl, clazz, securityParam)
    }

    override fun <T> createWithParam(baseUrl: String, clazz: Class<*>, securityParam: SecurityParam?): T? {
        val client = createBuilder(securityParam).build()
        return createRetrofit(baseUrl, clazz, client)
    }

    override fun <T> createDefault(baseUrl: String, clazz: Class<*>): T? {
        val securityParam = ServiceRegistry.requireService(ICommonInfoProvider::class.java).securityParam
        return createWithParam(baseUrl, clazz, securityParam)
    }

    fun <T> createRetrofit(baseUrl: String, clazz: Class<*>, client: OkHttpClient?): T? {
        try {
            if (TextUtils.isEmpty(baseUrl) || client == null)
                return null

            val builder = Retrofit.Builder()
            builder.baseUrl(baseUrl)
            builder.client(client)
            builder.addConverterFactory(GsonConverterFactory.create())
            builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
            return builder.build().create(clazz) as? T
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    open fun <T> createService(baseUrl: String, clazz: Class<*>, securityParam: SecurityParam?): T? {
        val client = buildClient(securityParam)
        return createRetrofit(baseUrl, clazz, client)
    }

    fun createBuilder(securityParam: SecurityParam?): OkHttpClient.Builder {
        return NetworkManager.clientBuilderFactory.createBuilder(securityParam, false)
    }

    fun buildClient(securityParam: SecurityParam?): OkHttpClient {
        return NetworkManager.clientBuilderFactory.createBuilder(securityParam, true).build()
    }
}
