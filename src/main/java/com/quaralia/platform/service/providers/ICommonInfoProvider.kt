/*
 * Declares the service contract for platform, user, token and app settings. StraightDownloadHelper
 * finds it through ServiceRegistry.requireService and reads only the token JSON from it.
 */
package com.quaralia.platform.service.providers

import app.marker.ItemMarker

import com.quaralia.core.util.security.SecurityParam

import org.json.JSONObject

/**
 * 基础信息提供者服务接口
 *
 */
interface ICommonInfoProvider : ItemMarker {
    fun getPlatform(): String
    fun setRestUrl(url: String)
    fun setUserInfo(userInfo: String?)
    fun setPlatformVersion(version: String)

    /**
     * StraightDownloadHelper calls this for each app-server request and sends its access_token
     * field as a Bearer Authorization header. A missing field still sends the header, with nothing
     * after Bearer.
     */
    fun getTokenJson(): JSONObject
    fun setTokenJson(json: JSONObject)

    val userJson: JSONObject

    // 用户相关
    fun getAppKey(): String
    fun isLogin(): Boolean
    fun isOfflineMode(): Boolean
    fun reloadConfig()
    fun setUserPassword(password: String)
    val photoUrl: String

    val securityParam: SecurityParam

    // 应用相关
    fun getPlatformUrl(): String
    fun getMobileAuthorizeUrl(): String
    fun setMainTaskId(taskId: Int)
    fun getMainTaskId(): Int

    // 系统相关
    fun getMobileAuthorizeMode(): String
    /**
     * A path relative to the rest URL made absolute.
     */
    fun toAbsoluteUrl(url: String?): String?

    /**
     * Caches an extra value (see [getExtras]).
     */
    fun putExtra(key: String?, value: String?)

    /**
     * AppConfig's enabled flag (always true: nothing changes it).
     */
    fun isEnabled(): Boolean

    fun getSecurityType(): String

    fun setPlatformUrl(url: String)
    fun setOfflineMode(enabled: Boolean)
    /**
     * 重置所有
     */
    fun resetAll()

    fun getExtras(): Map<String, String>

    fun setLogin(login: Boolean)

    fun getAuthorizeDomains(): Array<String>

    fun isFeatureEnabled(feature: String): Boolean

    fun isNotificationEnabled(): Boolean

    fun clearLoginInfo()

    fun getRestUrl(): String

    fun setAppKey(key: String)

}
