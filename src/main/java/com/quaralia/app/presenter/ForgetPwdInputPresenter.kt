/*
 * Looks up an account by login id through UserAccountService and sends the forgot-password view on
 * to its next step. The callback stores per-login face and phone flags and the admin contact
 * fields in ConfigStore. It then calls navigateAfterForget with the phone flag and the cellphone.
 * Failures only show the message on the view.
 */
package com.quaralia.app.presenter

import android.text.TextUtils
import app.base.ConfigStore
import app.core.callback.ResponseCallback
import app.page.base.PageControl
import app.service.ServiceRegistry
import app.user.account.UserAccountService
import com.quaralia.app.view.FrogetPwdInputActivity
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject

class ForgetPwdInputPresenter(control: PageControl, private val view: FrogetPwdInputActivity) {

    private val model: UserAccountService

    init {
        model = UserAccountService()
    }

    fun loadBindingInfo(loginId: String) {
        // A null response body is ignored, so the view gets neither a navigation call nor a
        // message.
        model.fetchUserByLoginId(loginId, object : ResponseCallback<JsonObject> {
            override fun onResponse(jsonObject: JsonObject?) {
                jsonObject?.let {
                    //是否支持人像验证
                    if (it.has("facebinding") && it["facebinding"].asInt == 0 && ServiceRegistry.requireService(ICommonInfoProvider::class.java).isFeatureEnabled("arcface")) {
                        TextUtils.equals(ConfigStore.getString("hasface"), "1")
                    }
                    // A missing key counts as false, and only the value 1 counts as bound, so
                    // cellphonebinding 2 gives false.
                    val isPhone = if (it.has("cellphonebinding")) it["cellphonebinding"].asInt == 1 else false
                    val isFace = if (it.has("facebinding")) it["facebinding"].asInt == 1 else false
                    // The login id prefixes each key, so flags for different accounts stay apart;
                    // for example, login "bob" writes "bob_isFace" with "true" or "false".
                    ConfigStore.putString(loginId + "_isFace", isFace.toString())
                    ConfigStore.putString(loginId + "_isPhone", isPhone.toString())
                    val admin = if (it.has("admin")) it["admin"].asString else ""
                    val adminPhone = if (it.has("adminphone")) it["adminphone"].asString else ""
                    // These fixed keys are overwritten on every lookup, and they get an empty
                    // string when the field is absent.
                    ConfigStore.putString("admin", admin)
                    ConfigStore.putString("adminphone", adminPhone)
                    if (it.has("cellphone")) {
                        val cellphone = it["cellphone"].asString
                        view.navigateAfterForget(isPhone, cellphone)
                    } else {
                        view.navigateAfterForget(isPhone, "")
                    }
                }
            }

            override fun onFailure(code: Int, message: String, response: JsonObject?) {
                view.showMessage(message)
            }

        })
    }

}
