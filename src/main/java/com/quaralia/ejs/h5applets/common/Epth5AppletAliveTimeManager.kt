/*
 * Tracks each applet's last activity time on the monotonic boot clock and closes the applet
 * through AppCore.finishApplet once it has been idle longer than its keep-alive interval. Keys
 * join the appid and the debug flag with '&'. markAlive checks the old time before overwriting it.
 * A process lifecycle observer, registered when the object is first used, rescans every entry on
 * ON_STOP, skips the applet on top, and drops expired entries.
 */
package com.quaralia.ejs.h5applets.common

import android.os.SystemClock
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.core.ejs.applet.cache.PluginCache
import floatwindow.applet.AppCore
import com.mobile.applet.host.manager.AppletHost
import com.quaralia.core.util.EpointAppManager
import com.quaralia.ejs.epth5.bean.Epth5UriBean

object Epth5AppletAliveTimeManager {

    /**
     * 记录轻应用最后活动时间，key:appid&isDebug，value:时间戳
     */
    private val lastActiveTimes = HashMap<String, Long>()

    /**
     * 记录轻应用活动时间，记录前先检查该轻应用是否已超时
     *
     * @param uriBean
     */
    @JvmStatic
    fun markAlive(uriBean: Epth5UriBean) {
        val key = buildKey(uriBean)
        // The return value is ignored: this closes the applet if its previous timestamp is already
        // stale, and the next line then records a fresh time.
        isExpired(key)
        lastActiveTimes[key] = elapsedRealtime()
    }

    /**
     * 是否已经超时，超时则关闭该轻应用
     *
     * @param key
     * @param lastTime 最后活动时间
     * @return true：已过期，false：未过期
     */
    @JvmStatic
    fun isExpired(key: String, lastTime: Long? = lastActiveTimes[key]): Boolean {
        // The interval is in seconds, so it is scaled to milliseconds. For example, 3600 s gives
        // 3,600,000 ms, so an entry idle for 3,700,000 ms is expired. A null time never expires.
        if (lastTime != null && elapsedRealtime() - lastTime > getKeepInterval(key) * 1000) {
            AppCore.finishApplet(extractAppid(key))
            return true
        }
        return false
    }

    /**
     * appid与isDebug组成key
     *
     * @param uriBean
     * @return key
     */
    @JvmStatic
    fun buildKey(uriBean: Epth5UriBean): String {
        return uriBean.appid + "&" + uriBean.isDebug
    }

    /**
     * 获取appid
     *
     * @param key
     * @return appid
     */
    fun extractAppid(key: String) =
        key.split("&")[0]

    /**
     * 系统开机到现在所经理的时间
     *
     * @return
     */
    fun elapsedRealtime(): Long {
        return SystemClock.elapsedRealtime()
    }

    /**
     * Returns null when the key has no part after '&' or when that part is neither "true" nor
     * "false".
     */
    fun parseDebugFlag(key: String): Boolean? {
        val parts = key.split("&")
        if (parts.size > 1) {
            if (parts[1] == true.toString()) {
                return true
            } else if (parts[1] == false.toString()) {
                return false
            }
        }
        return null
    }

    private val backgroundObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        fun onAppBackground() {
            val iter = lastActiveTimes.iterator()
            while (iter.hasNext()) {
                val item = iter.next()
                val key = item.key
                val time = item.value
                val top = EpointAppManager.getInstance().currentActivity
                // 当前活动页是当前校验appid的轻应用，那么不关闭该轻应用
                if (top !is AppletHost || extractAppid(key) != top.appId) {
                    val expired = isExpired(key, time)
                    if (expired) {
                        // Expired entries are removed through the iterator, which avoids a
                        // concurrent-modification failure while the map is being scanned.
                        iter.remove()
                    }
                }
            }
        }

    }

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(backgroundObserver)
    }

    /**
     * 保活时间(单位：秒)
     *
     * @param key
     * @return 保活时间
     */
    fun getKeepInterval(key: String): Long {
        // Falls back to 3600 seconds when no plugin config or interval is available; a key without
        // a readable debug flag is treated as non-debug.
        return PluginCache(
            extractAppid(key), parseDebugFlag(key) ?: false
        ).readPluginJson()?.getKeepInterval()?.toLong() ?: 3600
    }

}
