/*
 * Builds a daily operation record for the signed-in user and hands it to a plugin route for local
 * writing. logDailyRecord reads displayname from the common info provider's user JSON and stops
 * when it is null or empty. Otherwise it fills a string map with device model, app version,
 * timestamp and OS name, serialises it with the shared Gson instance, and passes it inside a
 * second parameter map to PluginRouter.
 */
package app.navigation

import android.os.Build
import app.base.ApplicationHolder
import app.media.DeviceOs
import app.service.ServiceRegistry
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.Gson

object DailyRecordLogger {
    private val gson = Gson()

    /**
     * 记录每日操作日志
     */
    @JvmStatic
    fun logDailyRecord(type: String) {
        val commonInfoProvider =
            ServiceRegistry.requireService(ICommonInfoProvider::class.java)
        val thisuserjson = commonInfoProvider.userJson
        val displayname = thisuserjson?.optString("displayname")
        // A user JSON without a displayname produces no plugin call at all, and the caller gets no
        // error.
        if (displayname!=null&& displayname.isNotEmpty()) {
            val device = Build.MODEL
            val version = VersionUtils.getAppContextInfo()
            val daterecord = HashMap<String, String>()
            daterecord["type"] = type
            daterecord["displayname"] = displayname
            daterecord["devicemodel"] = device
            daterecord["version"] = version
            // Milliseconds since the epoch, stored as a string because the record map holds only
            // strings.
            daterecord["date"] = System.currentTimeMillis().toString()
            daterecord["systemname"] = if (DeviceOs.isHarmonyOs()) "HarmonyOS" else "Android"
            val parms: MutableMap<String, String> = HashMap()
            parms["method"] = "write"
            // The whole record travels as one JSON string under "log", next to the fixed "method"
            // and "type" entries.
            parms["log"] = gson.toJson(daterecord)
            parms["type"] = "6"
            val application = ApplicationHolder.requireApplication()
            // The callback argument is null, so the outcome of the write is never observed here.
            PluginRouter.getInstance()
                .invoke(application, "dailyrecords.provider.localOperation", parms, null)
        }
    }
}
