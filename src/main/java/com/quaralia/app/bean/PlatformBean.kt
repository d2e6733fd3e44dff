package com.quaralia.app.bean

import com.google.gson.annotations.SerializedName

//企业平台bean
data class PlatformBean(
    @SerializedName("platform_name")
    val name: String, @SerializedName("platform_url")
    val platformUrl: String, @SerializedName("app_key")
    val platformKey: String
)
