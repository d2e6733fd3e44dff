/*
 * Caches OkHttpClients and Retrofit instances so that repeated requests with the same base URL and
 * security setup share them. A client key is "<needSecurity>_<securityParam.toString()>", so
 * parameters with equal strings share one client. A Retrofit key is "<baseUrl>_<clientKey>".
 * create and createService use the secure client (needSecurity true); createWithParam and
 * createDefault use the plain one. The client key is resolved first, which builds and stores any
 * missing client; getOrCreateService then resolves the Retrofit and creates the service, returning
 * null on any failure.
 */
package app.net.retrofit

import android.text.TextUtils
import retrofit2.converter.gson.GsonConverterFactory
import app.service.ServiceRegistry
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ICommonInfoProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.util.HashMap

open class RetrofitManager : RetrofitFactory {

    private val clients = HashMap<String?, OkHttpClient?>()
    private val retrofits = HashMap<String?, Retrofit?>()

    override fun <T> create(baseUrl: String, clazz: Class<*>): T? {
        val securityParam = ServiceRegistry.requireService(ICommonInfoProvider::class.java).securityParam
        return createService(baseUrl, clazz, securityParam);
    }

    override fun <T> createWithParam(baseUrl: String, clazz: Class<*>, securityParam: SecurityParam?): T? {
        // securityParam must not be null here, since the !! throws before any lookup.
        val clientKey = getClientKey(securityParam!!)
        return getOrCreateService(baseUrl, clazz, clientKey)
    }

    override fun <T> createDefault(baseUrl: String, clazz: Class<*>): T? {
        val securityParam = ServiceRegistry.requireService(ICommonInfoProvider::class.java).securityParam
        return createWithParam(baseUrl, clazz, securityParam);
    }

    open fun <T> createService(baseUrl: String, clazz: Class<*>, securityParam: SecurityParam?): T? {
        // A null securityParam yields a null key, which getOrCreateService turns into a null
        // result.
        val clientKey = getSecureClientKey(securityParam)
        return getOrCreateService(baseUrl, clazz, clientKey)
    }

    fun <T> getOrCreateService(baseUrl: String?, clazz: Class<*>, clientKey: String?): T? {
        try {
            if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(clientKey) || clients[clientKey] == null)
                return null

            // getRetrofitKey builds the Retrofit on first use. A baseUrl that Retrofit rejects,
            // such as one without a trailing slash, therefore throws there, lands in the catch and
            // gives null.
            val retrofitKey = getRetrofitKey(baseUrl!!, clientKey!!)
            if (retrofits[retrofitKey] == null)
                throw Exception("instance of retrofit is Uninstantiated (null)")

            val retrofit = retrofits[retrofitKey]!!
            return retrofit.create(clazz) as? T
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * @param needSecurity 是否需要安全校验参数
     * @return 返回 okhttp 缓存实例使用的 key，如果已经存在，不会重复创建，如果首次访问，则先创建。
     */
    fun getOrCreateClient(securityParam: SecurityParam, needSecurity: Boolean): String {
        // Example: needSecurity true with a parameter whose toString is "P" gives the key
        // "true_P".
        val key = "${needSecurity}_${securityParam.toString()}"
        if (clients[key] == null) {
            // The second check inside the lock skips building when another thread stored this key
            // between the two checks.
            synchronized(clients) {
                if (clients[key] == null) {
                    val client =
                        NetworkManager.clientBuilderFactory.createBuilder(securityParam, needSecurity)
                            .build()
                    clients[key] = client
                }
            }
        }
        return key
    }

    /**
     * 对于不需要加入安全相关校验参数的 OkHttpClient 实例使用的 key
     */
    fun getClientKey(securityParam: SecurityParam): String {
        return getOrCreateClient(securityParam, false)
    }

    /**
     * 对于加入安全相关校验参数的 OkHttpClient 实例使用的 key
     */
    fun getSecureClientKey(securityParam: SecurityParam?): String? {
        if (securityParam == null) return null
        return getOrCreateClient(securityParam, true)
    }

    fun getRetrofitKey(baseurl: String, okHttpClientKey: String): String {
        val key = "${baseurl}_${okHttpClientKey}"
        if (retrofits[key] == null) {
            synchronized(retrofits) {
                if (retrofits[key] == null) {
                    val builder = Retrofit.Builder()
                    builder.baseUrl(baseurl)
                    // Uses the client already stored under okHttpClientKey, so getOrCreateClient
                    // must have run for that key first.
                    builder.client(clients[okHttpClientKey])
                    builder.addConverterFactory(GsonConverterFactory.create())
                    builder.addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                    retrofits[key] = builder.build()
                }
            }
        }
        return key
    }
}
