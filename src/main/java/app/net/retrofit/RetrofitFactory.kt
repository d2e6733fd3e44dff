/*
 * Contract for turning a base URL and a service interface class into a Retrofit service,
 * optionally with a given security parameter. Implementations may return null.
 */
package app.net.retrofit

import com.quaralia.core.util.security.SecurityParam

interface RetrofitFactory {
    fun <T> create(baseUrl: String, clazz: Class<*>): T?
    fun <T> createWithParam(baseUrl: String, clazz: Class<*>, securityParam: SecurityParam?): T?
    fun <T> createDefault(baseUrl: String, clazz: Class<*>): T?
}
