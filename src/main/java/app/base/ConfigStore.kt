package app.base

import com.tencent.mmkv.MMKV

/**
 * Config store.
 */
object ConfigStore {

    /**
     * Mmkv instance.
     */
    private val store = MMKV.mmkvWithID("config", 2, "config")!!

    /**
     * Remove value of the key.
     *
     * @param key Key.
     */
    fun remove(key: String?) {
        key.takeUnless { it.isNullOrEmpty() }?.run { store.remove(key) }
    }

    /**
     * Get string.
     *
     * @param key Key.
     */
    fun getString(key: String?): String {
        // Missing keys and stored nulls both read back as an empty string, never null.
        return store.decodeString(key, "") ?: ""
    }

    /**
     * Put string.
     *
     * @param key Key.
     * @param value Value.
     */
    fun putString(key: String, value: String?): Boolean {
        // Null is stored as an empty string, which reads back the same as an unset key.
        return store.encode(key, if (value.isNullOrEmpty()) "" else value)
    }

}
