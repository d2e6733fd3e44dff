/*
 * Single-method interface that produces a configured OkHttpClient.Builder, so NetworkManager's
 * default factory can be given as a lambda and swapped.
 */
package app.net.retrofit

import com.quaralia.core.util.security.SecurityParam
import okhttp3.OkHttpClient

fun interface OkHttpBuilderFactory {
    fun createBuilder(securityParam: SecurityParam?, needSecurity: Boolean): OkHttpClient.Builder
}
