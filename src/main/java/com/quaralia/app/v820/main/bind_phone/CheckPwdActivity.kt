/*
 * Checks the user's current password before a phone number is bound. On confirm, the typed
 * password is encrypted through the plugin router's SM2 operation, with a public key from config
 * when one is set. The encrypted text is then sent to the password-check API. Only after the
 * server accepts it does the screen open the bind-phone route, passing that text as the "pwd"
 * extra, and close itself. The title shows the masked old number when a "phone" extra is present,
 * and an eye icon switches the password between plain and hidden text.
 */
package com.quaralia.app.v820.main.bind_phone

import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.JsonObject
import app.api.ApiClient
import app.util.cache.maskPhone
import app.ui.binding.CheckPwdBinding
import app.base.ApplicationHolder
import app.base.ConfigStore
import app.core.callback.ResponseCallback
import com.app.base.net.observer.BaseDataObserver
import app.auth.refresh.NetworkTransformers
import com.quaralia.plugin.router.PluginRouter

@Route(path = "/activity/checkPwdActivity")
open class CheckPwdActivity : FrmBaseActivity() {

    /**
     * Inflated in onCreate before initView and initEvent, which both use it.
     */
    lateinit var binding: CheckPwdBinding

    // 旧手机号
    lateinit var oldPhone: String

    /**
     * Set from the encryption result before the server check runs, and passed on as the "pwd"
     * extra once the check succeeds; it is null when the result has no "result" field.
     */
    var encryptedPwd: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CheckPwdBinding.inflate(layoutInflater)
        setLayout(binding.root)

        initView()
        initEvent()
    }

    open fun initView() {
        pageControl.getPage().reset()
        setTitle(getString(R.string.check_pwd_phone_title))

        // A missing extra becomes an empty string, which selects the generic title; oldPhone must
        // be set here before the confirm callback reads it.
        oldPhone = intent.getStringExtra("phone") ?: ""
        if (TextUtils.isEmpty(oldPhone)) {
            binding.tvTitle.text = getString(R.string.check_pwd_phone_title1)
        } else {
            binding.tvTitle.text = String.format(
                getString(R.string.check_pwd_phone_title2),
                maskPhone(oldPhone)
            )
        }
    }

    open fun initEvent() {
        // 确定按钮点击事件
        binding.btConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Only emptiness is checked locally; whether the password is correct is decided by
                // the server in checkPassword.
                val password = binding.etNewPwd.getText()

                // 检查密码是否为空
                if (TextUtils.isEmpty(password)) {
                    toast(getString(R.string.login_hint_pwd))
                    return
                }

                showLoading()
                checkPassword(password?.toString(), object : ResponseCallback<JsonObject> {
                    override fun onResponse(response: JsonObject?) {
                        hideLoading()
                        // Whether or not an old number exists, the bind screen opens with the
                        // encrypted password and this screen then finishes.
                        if (TextUtils.isEmpty(oldPhone)) {
                            PageRouter.getsInstance().build("/activity/bindPhoneActivity")
                                .withString("pwd", encryptedPwd)
                                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                                .navigation()
                        } else {
                            PageRouter.getsInstance().build("/activity/bindPhoneActivity")
                                .withString("pwd", encryptedPwd)
                                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_right)
                                .navigation()
                        }
                        finish()
                    }

                    // Failures from encryption and from the server both arrive here and are shown
                    // as a toast.
                    override fun onFailure(errCode: Int, errDesc: String?, response: JsonObject?) {
                        hideLoading()
                        toast(errDesc)
                    }
                })

            }
        })

        // 眼睛图标点击事件
        binding.ivEye1.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                togglePasswordVisibility()
            }
        })
    }

    /**
     * 切换密码可见性
     */
    open fun togglePasswordVisibility() {
        // 检查当前是否为明文
        val displayPwd = HideReturnsTransformationMethod.getInstance()
        val closePwd = PasswordTransformationMethod.getInstance()
        val currentMethod: TransformationMethod? = binding.etNewPwd.getTransformationMethod()

        // Compares with the shared HideReturns instance, so any other method, including null,
        // counts as hidden and switches to plain text.
        if (currentMethod != displayPwd) {
            // 切换为明文
            setPasswordVisibility(displayPwd, R.mipmap.login_btn_open)
        } else {
            // 切换为密文
            setPasswordVisibility(closePwd, R.mipmap.login_btn_closed)
        }
    }

    /**
     * 设置密码可见性
     */
    open fun setPasswordVisibility(
        format: TransformationMethod,
        eyeIconResId: Int
    ) {
        // Applies the method and the matching icon, then moves the cursor to the end of the text,
        // or to 0 when it is empty.
        binding.etNewPwd.setTransformationMethod(format)
        binding.ivEye1.setImageResource(eyeIconResId)
        // 光标移到末尾
        binding.etNewPwd.setSelection(binding.etNewPwd.getText()?.length ?: 0)
    }


    /**
     * 用SM2加密密码后进行校验
     *
     * [password]  密码
     */
    open fun checkPassword(password: String?, responseCallback: ResponseCallback<JsonObject>?) {
        // Plugin parameters: the method name and plaintext are always set, and pubk only when the
        // config value is non-empty, so otherwise the plugin gets no key.
        val params: MutableMap<String, String?> = java.util.HashMap()
        params["method"] = "encryptSM2"
        params["plaintext"] = password
        val pubk = ConfigStore.getString("sm2-public-key")
        if (!TextUtils.isEmpty(pubk)) {
            params["pubk"] = pubk
        }
        // The plugin call runs first, and the network check starts only inside its success
        // callback, so encryptedPwd is set before verifyPassword is called.
        PluginRouter.getInstance().invoke(
            ApplicationHolder.requireApplication(),
            "sm.provider.operation",
            params,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(response: JsonObject?) {
                    encryptedPwd = response?.get("result")?.asString
                    ApiClient.verifyPassword(encryptedPwd)
                        .compose(NetworkTransformers.applyDefault())
                        .subscribe(object : BaseDataObserver<JsonObject>() {
                            override fun onSuccess(data: JsonObject?) {
                                // A success without data is turned into an error with code -1 and
                                // the data_error text, so the caller sees a single failure path.
                                if (data == null) {
                                    onError(
                                        -1,
                                        ApplicationHolder.requireApplication()
                                            .getString(R.string.data_error),
                                        data
                                    )
                                } else {
                                    responseCallback?.onResponse(data)
                                }
                            }

                            override fun onError(code: Int, message: String?, data: JsonObject?) {
                                responseCallback?.onFailure(code, message, data)
                            }
                        })
                }

                override fun onFailure(errCode: Int, errDesc: String?, response: JsonObject?) {
                    // An encryption failure reports code 0 with a fixed message and a null
                    // response; the plugin's own error details are not passed on.
                    responseCallback?.onFailure(0, "密码加密失败", null)
                }
            })
    }
}
