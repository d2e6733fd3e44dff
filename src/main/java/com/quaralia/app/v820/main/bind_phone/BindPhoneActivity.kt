/*
 * Lets a user bind a new mobile number. The phone and verification-code fields decide whether the
 * confirm button is enabled. The obtain button requests an SMS code and starts a countdown that
 * ticks once a second. Confirm sends the password from the "pwd" extra, with the phone and code,
 * to the bind API. The countdown length comes from the send time stored under a key derived from
 * the phone and from the configured SMS expiry. A successful bind saves the phone under the login
 * id and closes the screen, and onDestroy disposes any running countdown.
 */
package com.quaralia.app.v820.main.bind_phone

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import app.api.ApiClient
import app.util.cache.JsonCacheUtil
import app.util.cache.maskPhone
import app.ui.binding.BindPhoneActivityBinding
import app.base.ConfigStore
import app.media.DeviceUtil
import com.app.base.common.util.StringCheckUtil
import com.app.base.net.observer.BaseDataObserver
import app.auth.refresh.NetworkTransformers
import app.service.ServiceRegistry
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * CheckPwdActivity navigates here by this path and passes the encrypted password as the "pwd"
 * extra.
 */
@Route(path = "/activity/bindPhoneActivity")
open class BindPhoneActivity : FrmBaseActivity() {

    /**
     * Resolved when the activity is constructed; it is read only after a successful bind, to get
     * the loginid for the stored mobile key.
     */
    private val commonInfoProvider: ICommonInfoProvider =
        ServiceRegistry.requireService(ICommonInfoProvider::class.java)

    /**
     * Inflated on first access, which is setLayout in onCreate; no synchronization is used, and
     * the countdown callbacks also touch it on the main thread.
     */
    val binding: BindPhoneActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        BindPhoneActivityBinding.inflate(layoutInflater)
    }

    /**
     * Length in seconds of the next countdown, read by startCountdown; after each send,
     * updateCountdownFromPhone sets it to the time left on an earlier send or to the full expiry
     * time.
     */
    var countDownSeconds = 60L
        private set
    /**
     * Handle of the running countdown; it is cleared when the countdown completes and disposed in
     * onDestroy.
     */
    var countDownDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding is attached before initView and initListeners, which both reach the views
        // through it.
        setLayout(binding.root)

        initView()
        initListeners()
    }

    /**
     * 初始化控件状态
     */
    open fun initView() {
        setTitle(R.string.open_bind_new_phone_title)

        // 初始化按钮状态
        disableConfirmButton()
    }

    /**
     * 启用确认按钮
     */
    open fun enableConfirmButton() {
        // Paired with disableConfirmButton; after initView, updateConfirmState chooses between
        // them each time either field changes.
        binding.btConfirm.isClickable = true
        binding.btConfirm.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.blue_2e6be5
            )
        )
    }

    /**
     * 禁用确认按钮
     */
    open fun disableConfirmButton() {
        binding.btConfirm.isClickable = false
        binding.btConfirm.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.gray_B3B7C1
            )
        )
    }

    /**
     * 检查输入内容并更新确认按钮状态
     */
    open fun updateConfirmState() {
        val phone = binding.etPhone.text
        val verification = binding.etVerification.text

        // 检查手机号和验证码是否都有内容
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(verification)) {
            enableConfirmButton()
        } else {
            disableConfirmButton()
        }
    }

    /**
     * 开始倒计时
     */
    @SuppressLint("SetTextI18n")
    open fun startCountdown() {
        // 更改按钮颜色
        binding.btObtainVerification.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.gray_B3B7C1
            )
        )

        // 开始倒计时
        countDownDisposable = Observable.intervalRange(0, countDownSeconds, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // intervalRange(0, countDownSeconds, 0, 1 s) emits countDownSeconds values, the
                // first at once and the rest one second apart, observed on the main thread; the
                // button is blocked on every tick.
                binding.btObtainVerification.isClickable = false
                // Example with 60: ticks 0 to 59 give 59 down to 0, so the label shows 59秒 at once
                // and 0秒 on the last tick.
                val remaining = countDownSeconds - it - 1
                binding.btObtainVerification.text = "${remaining}秒"
            }
            .doOnComplete {
                // Runs after the last tick and restores the button's clickability, blue colour and
                // original label.
                binding.btObtainVerification.isClickable = true
                binding.btObtainVerification.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.blue_2e6be5
                    )
                )
                binding.btObtainVerification.text = getString(R.string.open_obtain_verification)
                // Drops the handle so onDestroy has nothing left to dispose.
                countDownDisposable?.dispose()
                countDownDisposable = null
            }
            .subscribe()
    }

    /**
     * 解析custom字段中的JSON，无法解析时返回原对象
     */
    open fun parseCustomJson(jsonObject: JsonObject?): JsonObject {
        // Starts from the input, so the input is returned when there is no custom key; a null
        // input ends as a new empty object.
        var result = jsonObject
        if (jsonObject != null && jsonObject.has("custom")) {
            // toString gives JSON text: an object field as it is, a string field in quoted,
            // escaped form such as "{\"a\":1}".
            var custom = jsonObject.get("custom").toString()
            // For such a string, removing every backslash and then the first and last character
            // turns "{\"a\":1}" into {"a":1}; backslashes inside the payload's own values are
            // removed as well.
            if (!jsonObject.get("custom").isJsonObject && custom.contains("\\")) {
                // 去掉转义符及首尾引号
                custom = custom.replace("\\", "")
                custom = custom.substring(1, custom.length - 1)
            }
            var customJson: JsonObject?
            try {
                // A parse error falls back to an empty object, so the caller then gets an empty
                // result rather than the input; only a null from Gson keeps the input.
                customJson = Gson().fromJson(custom, JsonObject::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                customJson = JsonObject()
            }
            if (customJson != null) {
                result = customJson
            }
        }
        return result ?: JsonObject()
    }

    /**
     * 设置点击事件并监听输入框变化
     */
    open fun initListeners() {
        // Both buttons share onClick, which tells them apart by comparing the clicked view with
        // the binding's views.
        binding.btObtainVerification.setOnClickListener(::onClick)

        binding.btConfirm.setOnClickListener(::onClick)

        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any edit of either field re-evaluates the confirm button.
                updateConfirmState()
            }
        })

        binding.etVerification.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateConfirmState()
            }
        })
    }

    /**
     * 构造lastTime的key
     */
    open fun buildLastTimeKey(phone: String): String {
        // A number that already contains an asterisk is used as it is, so it is not passed through
        // maskPhone a second time.
        if (!TextUtils.isEmpty(phone) && phone.contains("*")) {
            // 已经是处理过的号码，直接使用
            return "last_time_$phone"
        }
        return "last_time_" + maskPhone(phone)
    }

    /**
     * 根据上次发送时间计算剩余秒数，没有剩余时返回null
     */
    open fun getRemainingSeconds(phone: String?): Int? {
        // A null phone becomes an empty string, which then goes through maskPhone.
        val lastTimeKey = buildLastTimeKey(phone ?: "")
        val timeStampStr = ConfigStore.getString(lastTimeKey)
        var remainingSeconds: Int? = null
        // No stored value gives null; an unparseable value is logged and also gives null.
        if (timeStampStr != null) {
            try {
                val timeStampLong = timeStampStr.toLong()
                // Example: an expiry of 60 s and a send 25,900 ms ago give 60 − 25 = 35, because
                // integer division drops the 900 ms; after 60 s or more the result is 0 or less
                // and null is returned.
                val endTimeSecond =
                    (getSmsExpireTime() - (System.currentTimeMillis() - timeStampLong) / 1000).toInt()
                if (endTimeSecond > 0) {
                    remainingSeconds = endTimeSecond
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return remainingSeconds
    }

    /**
     * 从手机号更新倒计时
     */
    open fun updateCountdownFromPhone(phone: String?) {
        val remainingSeconds = getRemainingSeconds(phone)
        // With time left from an earlier send, the countdown resumes from it; otherwise it runs
        // the full expiry, so 35 seconds left gives a 35-second countdown.
        countDownSeconds = remainingSeconds?.toLong() ?: getSmsExpireTime().toLong()
    }

    /**
     * 短信有效期（秒），默认60，最少30
     */
    open fun getSmsExpireTime(): Int {
        val smsExpireTimeConfig = ConfigStore.getString("sms-expire-time")
        // A missing, empty or non-numeric config gives 60; numeric values are raised to at least
        // 30, so "20" gives 30 and "90" stays 90.
        if (smsExpireTimeConfig.isNullOrEmpty()) {
            return 60
        }
        var smsExpireTime = 60
        try {
            smsExpireTime = smsExpireTimeConfig.toInt()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
        return if (smsExpireTime > 30) smsExpireTime else 30
    }

    /**
     * 处理点击事件
     */
    open fun onClick(v: View) {
        when (v) {
            // when compares by equality, so only the two binding buttons reach a branch and any
            // other view does nothing.
            binding.btObtainVerification -> {
                // 获取验证码
                val phoneText = binding.etPhone.text
                val phone = phoneText?.toString() ?: ""
                // Only a number that passes StringCheckUtil.isMobile starts a request; otherwise a
                // format-error toast is shown and no loading indicator appears.
                if (StringCheckUtil.isMobile(phone)) {
                    DeviceUtil.hideKeyboard(this)
                    showLoading()
                    val call = ApiClient.getVerificationCode(phoneText?.toString())

                    // A null call means no request was made, so the loading indicator is hidden
                    // with no message.
                    if (call == null) {
                        hideLoading()
                    } else {
                        call.compose(NetworkTransformers.applyDefault())
                            .subscribe(object :
                                BaseDataObserver<JsonObject>() {
                                override fun onSuccess(data: JsonObject?) {
                                    hideLoading()

                                    toast(getString(R.string.user_get_verification_success))
                                    // Stores the send time in milliseconds under the key from the
                                    // same builder that getRemainingSeconds uses, then sets the
                                    // countdown length and starts it.
                                    JsonCacheUtil.putString(
                                        buildLastTimeKey(phoneText?.toString() ?: ""),
                                        System.currentTimeMillis()
                                            .toString() + "", false
                                    )
                                    updateCountdownFromPhone(phoneText.toString())
                                    startCountdown()
                                }

                                override fun onError(
                                    code: Int,
                                    message: String?,
                                    data: JsonObject?
                                ) {

                                    hideLoading()

                                    //处理短信倒计时
                                    val responseData = parseCustomJson(data)
                                    // errorcode is read with toString, which keeps the quotes of a
                                    // string value; that is why 004 is compared in both quoted and
                                    // unquoted form.
                                    if (responseData.has("errorcode")) {
                                        val errerCode = responseData.get("errorcode").toString()
                                        if (TextUtils.equals(errerCode, "\"004\"")
                                            || TextUtils.equals(errerCode, "004")
                                        ) {
                                            // For this code the countdown starts from the time
                                            // left on the earlier send instead of showing the
                                            // error message.
                                            updateCountdownFromPhone(phoneText.toString())
                                            startCountdown()
                                            return
                                        }
                                    }
                                    // Any other error, or a response without errorcode, shows the
                                    // server message.
                                    toast(message)
                                }
                            })
                    }
                } else {
                    toast(getString(R.string.user_mobile_format_error))
                }
            }

            binding.btConfirm -> {
                // 绑定手机号
                val pwd = intent.getStringExtra("pwd")
                val phone = binding.etPhone.text?.toString()
                val code = binding.etVerification.text?.toString()

                showLoading()
                val call = ApiClient.bindPhone(pwd, phone, code)

                if (call == null) {
                    hideLoading()
                } else {
                    call.compose(NetworkTransformers.applyDefault())
                        .subscribe(object : BaseDataObserver<JsonObject>() {
                            override fun onSuccess(data: JsonObject?) {

                                hideLoading()
                                toast(getString(R.string.user_bind_phone_success))
                                // Saves the newly bound number under the current user's loginid
                                // followed by "_mobile".
                                ConfigStore.putString(
                                    commonInfoProvider.userJson.optString("loginid") + "_mobile",
                                    phone
                                )
                                finish()
                                pageControl.applyCloseAnimation()
                            }

                            override fun onError(code: Int, message: String?, data: JsonObject?) {
                                hideLoading()
                                toast(message)
                            }
                        })
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a running countdown so that no later tick touches the binding.
        countDownDisposable?.dispose()
        countDownDisposable = null
    }
}
