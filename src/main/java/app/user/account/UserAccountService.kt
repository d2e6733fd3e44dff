/*
 * Sends account operations for the current user. A profile fetch goes through the API client,
 * while password reset, face registration and avatar upload go as named operations through the
 * plugin router. Each router call builds a string map whose "method" entry selects the operation
 * on the target provider, and it passes the caller's callback straight through. The common-info
 * provider is resolved once, when the service is constructed, and it supplies the user fields for
 * face registration.
 */
package app.user.account

import app.core.callback.ResponseCallback
import com.app.base.net.observer.BaseDataObserver
import app.auth.refresh.NetworkTransformers
import app.base.ApplicationHolder
import app.api.ApiClient
import app.service.ServiceRegistry
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.app.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import java.io.File
import java.util.HashMap

/**
 * 用户账号和人脸管理服务
 */
open class UserAccountService {

    private val commonInfoProvider: ICommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider::class.java)

    /**
     * 获取用户信息
     */
    fun fetchUserByLoginId(loginId: String, callback: ResponseCallback<JsonObject>?) {
        ApiClient.getUserProfile(loginId).compose(NetworkTransformers.applyDefault()).subscribe(object : BaseDataObserver<JsonObject>() {
            override fun onError(code: Int, errorMsg: String, obj: JsonObject?) {
                callback?.onFailure(code,errorMsg,obj)
            }

            override fun onSuccess(obj: JsonObject?) {
                // A success with a null body becomes a failure with code -1 and the data_error
                // message, so onResponse only ever receives a non-null object.
                if (obj == null) {
                    val errMsg = ApplicationHolder.requireApplication().getString(R.string.data_error)
                    onError(-1,errMsg,null)
                } else {
                    callback?.onResponse(obj)
                }
            }
        })
    }

    /**
     * 重置用户密码
     */
    fun resetPassword(newPwd: String, callback: ResponseCallback<JsonObject>?) {
        val params = HashMap<String, String>(2)
        params["method"] = "resetpassword_v8"
        params["newpwd"] = newPwd
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.serverOperation", params, callback)
    }

    /**
     * 人脸注册
     */
    fun registerFace(callback: ResponseCallback<JsonObject>?) {
        val params = HashMap<String, String>(3)
        params["method"] = "registerface"
        // The login id is sent as uuid and the display name as name, both read from the provider's
        // stored user JSON.
        params["uuid"] = commonInfoProvider.userJson.optString("loginid")
        params["name"] =  commonInfoProvider.userJson.optString("displayname")
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "arcface.provider.operation", params, callback)
    }

    /**
     * 上传头像
     */
    fun updatePersonalPhoto(path: String, callBack: ResponseCallback<JsonObject>) {
        val file = File(path)
        if (!file.exists()) {
            callBack.onFailure(-1, ApplicationHolder.requireApplication().getString(R.string.file_not_found), null)
            return
        }
        // The file name must contain a dot, or the upload fails with -1;
        // "/sdcard/a.jpg" gives ".jpg", dot included.
        val dotIndex = file.name.lastIndexOf(".")
        if (dotIndex < 0) {
            callBack.onFailure(-1, ApplicationHolder.requireApplication().getString(R.string.data_error), null)
            return
        }
        // A name such as "photo." gives just "." as the content type.
        val fileType = file.name.substring(dotIndex)
        val params = hashMapOf<String, String>()
        params["method"] = "updatePersonalPhoto"
        params["piccontenttype"] = fileType
        params["picpath"] = path
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.serverOperation", params, callBack)
    }
}
