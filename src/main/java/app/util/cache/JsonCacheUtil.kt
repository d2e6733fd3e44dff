/*
 * Caches strings and serialized Gson JSON in ConfigStore under a group key. The object and array
 * writers turn their input into a JSON string, using an empty string for null. They then pass it
 * to putString, which can skip a write when the value matches the cached one. Null or empty keys
 * are ignored on write and never count as equal on compare.
 */
package app.util.cache

import android.text.TextUtils
import app.base.ConfigStore
import com.google.gson.JsonElement
import com.google.gson.JsonObject

object JsonCacheUtil {

    fun writeCache(localSave: Boolean, groupKey: String?, value: String?) {
        if (groupKey.isNullOrEmpty()) {
            return
        }
        ConfigStore.putString(groupKey, value)
    }

    @JvmStatic
    fun putStringDefault(groupKey: String?, value: String?) = putString(groupKey, value, true, false)

    @JvmStatic
    fun putStringWithFlag(groupKey: String?, value: String?, needCompare: Boolean) =
        putString(groupKey, value, needCompare, false)

    @JvmStatic
    fun putString(groupKey: String?, value: String?, needCompare: Boolean = true, localSave: Boolean = false) {
        if (groupKey.isNullOrEmpty()) {
            return
        }
        if (needCompare) {
            // 仅在值与已缓存的值不同时写入
            val oldGroup = ConfigStore.getString(groupKey)
            // Only a non-null value that differs from the stored one is written; a null value or
            // an identical value leaves the cache unchanged.
            val changedValue = if (value?.let {
                    oldGroup != it
                } == true) {
                value
            } else {
                null
            }
            changedValue?.let {
                writeCache(localSave, groupKey, changedValue)
            }
        } else {
            // Without comparison a null value is still skipped, so the existing entry is never
            // cleared this way.
            value?.let {
                writeCache(localSave, groupKey, it)
            }
        }
    }

    @JvmStatic
    fun getCache(groupKey: String?): String? = ConfigStore.getString(groupKey)

    @JvmStatic
    fun isCacheEmpty(groupKey: String?): Boolean = TextUtils.isEmpty(ConfigStore.getString(groupKey))

    @JvmStatic
    fun isStringEqualTo(groupKey: String?, value: String?): Boolean {
        if (groupKey.isNullOrEmpty()) {
            return false
        }
        return getCache(groupKey) == value
    }


    @JvmStatic
    fun isJsonEqualTo(groupKey: String?, obj: JsonObject?): Boolean = isStringEqualTo(groupKey, obj?.toString() ?: "")

    @JvmStatic
    fun putObjectDefault(groupKey: String?, obj: JsonObject?, needCompare: Boolean) = putObject(groupKey, obj, needCompare, false)

    @JvmStatic
    fun putObject(groupKey: String?, obj: JsonObject?, needCompare: Boolean = true, localSave: Boolean = false) {
        putString(groupKey, obj?.toString().orEmpty(), needCompare, localSave)
    }

    @JvmStatic
    fun putArray(groupKey: String?, arrayElement: JsonElement?, needCompare: Boolean = true, localSave: Boolean = false) {
        // Gson's asJsonArray throws if the element is not a JSON array.
        putString(groupKey, arrayElement?.asJsonArray?.toString().orEmpty(), needCompare, localSave)
    }

    @JvmStatic
    fun putArrayDefault(groupKey: String?, arrayElement: JsonElement?) = putArray(groupKey, arrayElement)
}
