package com.quaralia.app.bean

import com.google.gson.annotations.SerializedName

//企业平台bean
data class PlatformBean(
    @SerializedName("platform_name")
    val name: String, @SerializedName("platform_url")
    val platformUrl: String, @SerializedName("app_key")
    val platformKey: String
) {
    /**
     * Parses one entry of the "platformurls" config list, "url,appkey" (the key may be missing);
     * this bean itself is left as it is.
     */
    fun toBean(entry: String): PlatformBean {
        val parts = entry.split(",")
        return PlatformBean("", parts[0].trim(), parts.getOrElse(1) { "" }.trim())
    }
}
