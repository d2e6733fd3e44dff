/*
 * Keeps cookies in NetworkManager.cookieStore, keyed by host and locked on that map. Each response
 * replaces that host's whole list, and a host with nothing stored gets an empty list.
 */
package app.net.retrofit

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieJarImpl : CookieJar {
    override fun saveFromResponse(url: HttpUrl, cookies: MutableList<Cookie>) {
        synchronized(NetworkManager.cookieStore) {
            NetworkManager.cookieStore[url.host()] = cookies.toList()
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return synchronized(NetworkManager.cookieStore) {
            NetworkManager.cookieStore[url.host()]
        } ?: ArrayList();
    }
}
