/*
 * Drives the password and security page: it reads the logged-in user's phone and face binding
 * flags and tells the view which bind options to offer. It encrypts a new password through a
 * plugin call before submitting the reset. It can also register a face, and it uploads a profile
 * photo, then refreshes the cached user info. Every operation is asynchronous through
 * ResponseCallback, and results go to the view, toasts, ConfigStore or the info provider. The one
 * shared helper set is securityApi and infoProvider.
 */
package com.quaralia.app.v820.main.set_password

import android.text.TextUtils
import app.base.ConfigStore
import app.navigation.VersionUtils
import app.page.base.PageControl
import app.result.ApiResult
import app.service.ServiceRegistry
import app.user.account.UserAccountService
import app.core.callback.ResponseCallback
import com.app.base.common.util.ToastUtil2
import com.quaralia.plugin.router.PluginRouter
import com.quaralia.app.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import org.greenrobot.eventbus.EventBus

open class SetPasswordPresenter(
    val control: PageControl,
    val view: SetPasswordActivity
) {

    val securityApi = UserAccountService()
    /**
     * Looked up once at construction; it supplies the loginid used as a cache key prefix and
     * receives refreshed user info after a photo upload.
     */
    private val infoProvider = ServiceRegistry.requireService(ICommonInfoProvider::class.java)

    /**
     * 查询手机和人脸绑定状态
     */
    open fun checkBindingState() {
        // loginid prefixes the ConfigStore keys, so a user "abc" gets "abc_isFace" and
        // "abc_isPhone".
        val loginId = infoProvider!!.userJson.optString("loginid")
        securityApi.fetchUserByLoginId(loginId, object : ResponseCallback<JsonObject> {
            override fun onResponse(data: JsonObject?) {
                // A null body leaves the view untouched; updateBindOptions is not called at all.
                if (data == null) return
                // 手机绑定
                val isPhoneBound = try {
                    // A flag counts as bound only when the field exists and reads as int 1; a
                    // missing field, 0, or a value that throws on asInt all give false.
                    if (data.has("cellphonebinding")) {
                        data.get("cellphonebinding").asInt == 1
                    } else false
                } catch (e: Exception) {
                    false
                }
                // 人脸绑定
                val isFaceBound = try {
                    if (data.has("facebinding")) {
                        data.get("facebinding").asInt == 1
                    } else false
                } catch (e: Exception) {
                    false
                }
                // Cached as the strings "true" or "false"; registerFace writes the same face key.
                ConfigStore.putString("${loginId}_isFace", isFaceBound.toString())
                ConfigStore.putString("${loginId}_isPhone", isPhoneBound.toString())
                // The view gets "can bind" flags, the negation of bound; with SMS disabled the
                // phone option is always off. Example: face bound, phone unbound, SMS on gives
                // (false, true).
                if (VersionUtils.isSmsEnabled()) {
                    view.updateBindOptions(!isFaceBound, !isPhoneBound)
                } else {
                    view.updateBindOptions(!isFaceBound, false)
                }
            }

            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                // On failure both bind options are hidden.
                view.updateBindOptions(false, false)
            }
        })
    }

    /**
     * SM2 加密修改密码
     */
    open fun changePassword(newPwd: String) {
        // Step 1: SM2加密
        val map: MutableMap<String, String> = HashMap()
        // The plugin route "sm.provider.operation" does the encryption; the ciphertext comes back
        // in the response's "result" field.
        map["method"] = "encryptSM2"
        map["plaintext"] = newPwd
        val publicKey = ConfigStore.getString("sm2-public-key")
        // The stored public key is sent only when non-empty; otherwise the request carries no pubk
        // entry.
        if (!publicKey.isNullOrEmpty()) {
            map["pubk"] = publicKey
        }
        PluginRouter.getInstance().invoke(control!!.getContext(), "sm.provider.operation", map, object : ResponseCallback<JsonObject> {
            override fun onResponse(obj: JsonObject?) {
                // Step 2: 重置密码
                securityApi.resetPassword(obj!!.get("result").asString, object : ResponseCallback<JsonObject> {
                    override fun onResponse(data: JsonObject?) {
                        // On success: toast, finish the activity, then apply the close animation.
                        ToastUtil2.show(control!!.getContext().getString(R.string.pwd_change_success))
                        control!!.getActivity().finish()
                        control!!.applyCloseAnimation()
                    }

                    override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                        // Failures show the server message, or an empty toast when msg is null.
                        ToastUtil2.show(msg ?: "")
                    }
                })
            }

            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                ToastUtil2.show(msg ?: "")
            }
        })
    }

    /**
     * 人脸绑定
     */
    open fun registerFace() {
        securityApi.registerFace(object : ResponseCallback<JsonObject> {
            override fun onResponse(data: JsonObject?) {
                if (data != null) {
                    // Marks the face as bound under the same key checkBindingState writes, but
                    // only when the response body is non-null.
                    ConfigStore.putString("${infoProvider.userJson.optString("loginid")}_isFace", "true")
                    ToastUtil2.show(control!!.getContext().getString(R.string.face_has_bind))
                }
            }

            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                ToastUtil2.show("注册人脸失败")
            }
        })
    }

    /**
     * 上传个人照片
     */
    open fun changeHeadImage(path: String) {
        // Every later branch hides this loading: upload failure, refresh success and refresh
        // failure.
        control.showLoading()
        securityApi.updatePersonalPhoto(path, object : ResponseCallback<JsonObject> {
            override fun onResponse(data: JsonObject?) {
                // 刷新用户信息
                val param = mapOf(
                    "method" to "getuserinfo_v8",
                    "photourl_optimize" to "1"
                )
                PluginRouter.getInstance().invoke(control.getContext(), "contact.provider.serverOperation", param, object : ResponseCallback<JsonObject> {
                    override fun onResponse(userData: JsonObject?) {
                        control.hideLoading()
                        val userJson = userData?.toString()
                        // Stores the refreshed JSON string (null when userData is null), then
                        // posts an ApiResult event so subscribers can reload.
                        infoProvider.setUserInfo(userJson)
                        EventBus.getDefault().post(ApiResult(28673))
                    }

                    override fun onFailure(code: Int, msg: String?, obj: JsonObject?) {
                        control.hideLoading()
                    }
                })
            }

            override fun onFailure(code: Int, msg: String?, data: JsonObject?) {
                control.hideLoading()
                // Falls back to the localized failure text when msg is null or empty.
                control.showToast(
                    if (TextUtils.isEmpty(msg)) control.getContext().getString(R.string.user_change_fail) else msg
                )
            }
        })
    }
}
