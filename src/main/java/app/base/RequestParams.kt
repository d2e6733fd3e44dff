/*
 * Builds two JSON strings for HTTP requests: a device description with app version, OS family and
 * SDK level, and common request params with an optional encrypted user sign, a timestamp and the
 * device id. Both read the Application from ApplicationHolder, so its init must have run first.
 */
package app.base

import android.os.Build
import android.text.TextUtils
import app.base.security.SignUtil
import app.media.DeviceOs
import app.media.DeviceUtil
import app.service.ServiceRegistry
import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.business.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.platform.service.providers.ISecurityProvider
import com.google.gson.JsonObject

/**
 * Helper used to configure common request params for http request.
 */
object RequestParams {

    /**
     * Generates device info json.
     *
     * @return json format device info.
     */
    fun getDeviceInfoJson(): String {
        val deviceInfo = JsonObject()
        deviceInfo.addProperty("Version", ApplicationHolder.requireApplication()
                .resources.getString(R.string.base_version))
        // The os value is "HarmonyOS" when DeviceOs reports it and "Android" otherwise; osVersion
        // is the SDK int as text, so 33 becomes "33".
        deviceInfo.addProperty("os", if (DeviceOs.isHarmonyOs()) "HarmonyOS" else "Android")
        deviceInfo.addProperty("osVersion", Build.VERSION.SDK_INT.toString())
        return deviceInfo.toString()
    }

    /**
     * Generates default request params.
     *
     * @return json request params.
     */
    fun getRequestParams(): String {
        // The login id comes from the user JSON of the common info provider, and an empty value
        // becomes null.
        val loginId = ServiceRegistry.requireService(ICommonInfoProvider::class.java)
                .userJson.optString("loginid").let {
                    if (TextUtils.isEmpty(it)) null else it
                }
        // With no login id, no userSign property is added.
        val requestParams = if (null != loginId) {
            JsonObject().apply {
                // The login id is encrypted by the security provider with the key and iv from
                // SignUtil.
                addProperty("userSign", ServiceRegistry.requireService(ISecurityProvider::class.java)
                        .encrypt(loginId, SecurityParam(1,
                                SignUtil.getKey(), SignUtil.getIv())))
            }
        } else {
            JsonObject()
        }
        // reqTime is the current epoch milliseconds written as a decimal string.
        requestParams.addProperty("reqTime", System.currentTimeMillis().toString())
        requestParams.addProperty("deviceId", DeviceUtil.getDeviceId(ApplicationHolder.requireApplication()))
        return requestParams.toString()
    }
}
