package com.quaralia.platform.business

import android.text.TextUtils
import app.base.ConfigStore
import com.app.base.common.util.AppConfig
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.json.JSONObject

open class CommonInfoServiceImpl : ICommonInfoProvider {
    /**
     * The task id of the app's main task, 0 when there is none.
     */
    @JvmField
    var mainTaskId = 0

    private val appConfig = HashMap<String, String>()

    override fun setPlatformUrl(url: String) {
        AppConfig.getInstance().platformUrl = url
    }

    override fun getSecurityType(): String {
        return AppConfig.getInstance().securityType
    }

    override fun getPlatformUrl(): String {
        return AppConfig.getInstance().platformUrl
    }

    override fun getMobileAuthorizeMode(): String {
        return ConfigStore.getString("oauth-mobile-authorize").ifEmpty {
            "cookie"
        }
    }

    override fun setAppKey(appKey: String) {
        AppConfig.getInstance().appKey = appKey
    }

    override fun getAppKey(): String {
        return AppConfig.getInstance().appKey
    }

    /**
     * Stores the user info JSON text (null clears it).
     */
    override fun setUserInfo(userInfo: String?) {
        AppConfig.getInstance().setUserInfo(userInfo)
    }

    /**
     * Sets the business rest URL.
     */
    override fun setRestUrl(url: String) {
        AppConfig.getInstance().restUrl = url
    }

    /**
     * The platform (type).
     */
    override fun getPlatform(): String {
        return AppConfig.getInstance().platform
    }

    /**
     * The business rest URL.
     */
    override fun getRestUrl(): String {
        return AppConfig.getInstance().restUrl
    }

    override fun setPlatformVersion(version: String) {
        ConfigStore.putString("key_PlatformVersion", version)
    }

    override fun setMainTaskId(taskId: Int) {
        this.mainTaskId = taskId
    }

    override fun getMainTaskId(): Int {
        return mainTaskId
    }

    override fun setTokenJson(token: JSONObject) {
        AppConfig.getInstance().userToken = token
    }

    override fun getTokenJson(): JSONObject {
        return AppConfig.getInstance().getUserToken()
    }

    override val userJson: JSONObject
        get() = AppConfig.getInstance().getUserInfo()

    override fun isNotificationEnabled(): Boolean {
        return AppConfig.getInstance().isMsgAccessControl()
    }

    /**
     * The mobile authorize page URL.
     */
    override fun getMobileAuthorizeUrl(): String {
        return ConfigStore.getString("oauth-mobile-authorize-url")
    }

    /**
     * A path relative to the rest URL (e.g. a photo url) made absolute.
     */
    override fun toAbsoluteUrl(url: String?): String? {
        return AppConfig.getInstance().toAbsoluteUrl(url)
    }

    override fun getAuthorizeDomains() : Array<String> {
        val domains: String = ConfigStore.getString("ejs-authorize-domains")

        val domainList: Array<String>;
        if (!TextUtils.isEmpty(domains)) {
            domainList = Regex(";").split(domains, 0).toTypedArray()
        } else {
            domainList = arrayOf()
        }
        return domainList
    }

    override fun setOfflineMode(enabled: Boolean) {
        AppConfig.getInstance().setOfflineMode(enabled)
    }

    override fun isOfflineMode(): Boolean {
        return AppConfig.getInstance().isOfflineMode
    }

    /**
     * Sets whether a user is logged in.
     */
    override fun setLogin(login: Boolean) {
        AppConfig.getInstance().setLogin(login)
    }

    /**
     * Whether a user is logged in.
     */
    override fun isLogin(): Boolean {
        return AppConfig.getInstance().isLogin
    }

    override fun resetAll() {
        AppConfig.getInstance().resetAll()
    }

    override fun clearLoginInfo() {
        AppConfig.getInstance().logout()
    }

    /**
     * Re-reads the rest URL and the security parameters from the stored config (AppConfig.init).
     */
    override fun reloadConfig() {
        AppConfig.getInstance().init()
    }

    override fun isEnabled(): Boolean {
        return AppConfig.getInstance().isEnabled
    }

    override val photoUrl: String
        get() = AppConfig.getInstance().photoUrl

    /**
     * "" clears the stored password.
     */
    override fun setUserPassword(password: String) {
        AppConfig.getInstance().setUserPassword(password)
    }

    /**
     * Whether the feature (or one of "a|b") is enabled by its "<feature>_enable" string.
     */
    override fun isFeatureEnabled(feature: String): Boolean {
        return AppConfig.getInstance().isFeatureEnabled(feature)
    }

    override val securityParam: SecurityParam
        get() = AppConfig.getInstance().securityParam

    /**
     * Caches a value (a photo URL by user id).
     */
    override fun putExtra(key: String?, value: String?) {
        AppConfig.getInstance().putExtra(key, value)
    }

    override fun getExtras(): Map<String, String> {
        return AppConfig.getInstance().extras
    }
}
