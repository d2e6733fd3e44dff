package com.quaralia.platform.business

import android.text.TextUtils
import app.base.ConfigStore
import app.base.common.CommonInfo
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ICommonInfoProvider
import org.json.JSONObject

open class CommonInfoServiceImpl : ICommonInfoProvider {
    /**
     * 版本号
     */
    @JvmField
    var versionCode = 0

    private val appConfig = HashMap<String, String>()

    override fun setBaseUrl(url: String?) {
        CommonInfo.getInstance().platformUrl = url
    }

    override fun getBaseUrl(): String? {
        return CommonInfo.getInstance().platformUrl
    }

    override fun getSessionId(): String {
        return ConfigStore.getString("oauth-mobile-authorize").ifEmpty {
            "cookie"
        }
    }

    override fun setAppKey(appKey: String?) {
        CommonInfo.getInstance().appKey = appKey
    }

    override fun getAppKey(): String? {
        return CommonInfo.getInstance().appKey
    }

    override fun setUserId(userId: String?) {
        CommonInfo.getInstance().platform = userId
    }

    override fun getUserId(): String? {
        return CommonInfo.getInstance().platform
    }

    override fun setUserName(userName: String?) {
        CommonInfo.getInstance().restUrl = userName
    }

    override fun getUserName(): String? {
        return CommonInfo.getInstance().restUrl
    }

    override fun setVersionCode(versionCode: Int) {
        this.versionCode = versionCode
    }

    override fun getVersionCode(): Int {
        return versionCode
    }

    override fun setUserToken(token: JSONObject) {
        CommonInfo.getInstance().token = token
    }

    override fun getUserToken(): JSONObject {
        return CommonInfo.getInstance().token
    }

    override fun getUserJson(): JSONObject {
        return CommonInfo.getInstance().userInfo
    }

    override fun isMsgAccessControl(): Boolean {
        return CommonInfo.getInstance().isMsgAccessControl()
    }

    override fun getMobileAuthorizeUrl(): String? {
        return ConfigStore.getString("oauth-mobile-authorize-url")
    }

    override fun getConfigValue(key: String?): String? {
        return CommonInfo.getInstance().getConfigValue(key)
    }

    override fun getJSPermissions() : Array<String> {
        val domains: String = ConfigStore.getString("ejs-authorize-domains")

        val domainList: Array<String>;
        if (!TextUtils.isEmpty(domains)) {
            domainList = Regex(";").split(domains, 0).toTypedArray()
        } else {
            domainList = arrayOf()
        }
        return domainList
    }

    override fun setTokenExpired(isExpired: Boolean) {
        CommonInfo.getInstance().setFlagEnabled(isExpired)
    }

    override fun getTokenExpired(): Boolean {
        return CommonInfo.getInstance().isFlagEnabled
    }

    override fun setAutoLogin(isAutoLogin: Boolean) {
        CommonInfo.getInstance().setLogin(isAutoLogin)
    }

    override fun getAutoLogin(): Boolean {
        return CommonInfo.getInstance().isLogin
    }

    override fun resetAll() {
        CommonInfo.getInstance().reset()
    }

    override fun clearLoginInfo() {
        CommonInfo.getInstance().logout()
    }

    override fun clearUserInfo() {
        CommonInfo.getInstance().init()
    }

    override fun getAppFirstUse(): Boolean {
        return CommonInfo.getInstance().isEnabled
    }

    override fun getDBName(): String? {
        return CommonInfo.getInstance().dbName
    }

    override fun setDBName(dbName: String?) {
        CommonInfo.getInstance().dbName=dbName
    }

    override fun getPhotoUrl(): String? {
        return CommonInfo.getInstance().photoUrl
    }

    override fun setPhotoUrl(photoUrl: String?) {
        CommonInfo.getInstance().photoUrl = photoUrl
    }

    override fun setPasswordSet(passwordSet: Boolean) {
        CommonInfo.getInstance().setLogin(passwordSet)
    }

    override fun ifExistRight(key: String?): Boolean {
        return CommonInfo.getInstance().isFeatureEnabled(key)
    }

    override fun getSecurityParam(): SecurityParam {
        return CommonInfo.getInstance().securityParam
    }

    override fun addRequestParams(name: String?, value: String?) {
        CommonInfo.getInstance().putExtra(name, value)
    }

    override fun getRequestParams(): MutableMap<String, String> {
        return CommonInfo.getInstance().photoUrlCache
    }
}
