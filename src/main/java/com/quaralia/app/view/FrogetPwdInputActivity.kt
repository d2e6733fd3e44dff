/*
 * An activity that takes an account identifier and asks ForgetPwdInputPresenter for the binding
 * info of that account. The find button is enabled only while the input field is non-empty. A
 * click stores the text in loginId, shows the loading indicator and calls the presenter.
 * showMessage and navigateAfterForget both hide that indicator. navigateAfterForget opens one of
 * two routed pages with request code 1001, and onActivityResult decides from their result whether
 * this page closes.
 */
package com.quaralia.app.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import app.ui.binding.ForgetPwdInputActivityBinding
import com.quaralia.app.presenter.ForgetPwdInputPresenter
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.R
import com.quaralia.ui.baseactivity.FrmBaseActivity

@Route(path = "/activity/forgetpwdinput")
class FrogetPwdInputActivity : FrmBaseActivity() {

    /**
     * Assigned at the end of onCreate; NextClickListener reads it on every click.
     */
    lateinit var presenter: ForgetPwdInputPresenter
    /**
     * Set only by NextClickListener; the success branch of navigateAfterForget reads it, so that
     * branch throws if no click has happened.
     */
    lateinit var loginId: String

    /**
     * NONE skips locking; the binding is first read in onCreate, which inflates it.
     */
    val binding: ForgetPwdInputActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        ForgetPwdInputActivityBinding.inflate(layoutInflater)
    }

    fun showMessage(msg: String) {
        hideLoading()
        toast(msg)
    }

    /**
     * On success the login id and phone go to the SMS tip page with isphonelogin false; otherwise
     * the ways page is opened with ways 4; both use request code 1001 so onActivityResult sees
     * their result.
     */
    fun navigateAfterForget(isSendConfirmCodeSuccess: Boolean, phone: String) {
        hideLoading()
        if (isSendConfirmCodeSuccess) {
            PageRouter.getsInstance().build("/activity/loginsmstip").withString("loginid", loginId).withString("phone", phone).withBoolean(
                "isphonelogin", false
            ).navigation(getContext(), 1001)
        } else {
            PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 4).navigation(getContext(), 1001)
        }
    }

    fun initView() {
        pageControl.getPage().reset()
        pageControl.getPage().setLeftImage(R.mipmap.img_exit_nav_btn)
        binding.etForgetAccount.addTextChangedListener(InputTextWatcher(binding))
        binding.btnFind.setOnClickListener(NextClickListener(binding, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and result codes leave this page open.
        if (requestCode == 1001) {
            // Result 100 is handed on, with its data, to whoever started this activity; 101 closes
            // the page without setting a result.
            if (resultCode == 100) {
                setResult(resultCode, data)
                finish()
            } else if (resultCode == 101) {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(binding.root)
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
        initView()
        presenter = ForgetPwdInputPresenter(pageControl, this)
    }

    private class InputTextWatcher(val binding: ForgetPwdInputActivityBinding) : TextWatcher {
        override fun afterTextChanged(s: Editable) {}

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        /**
         * Any non-empty text enables the button, so a single space " " enables it too.
         */
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (!TextUtils.isEmpty(s)) {
                binding.btnFind.isEnabled = true
            } else {
                binding.btnFind.isEnabled = false
            }
        }
    }

    private class NextClickListener(
        val binding: ForgetPwdInputActivityBinding,
        private val activity: FrogetPwdInputActivity
    ) : View.OnClickListener {
        override fun onClick(view: View?) {
            // The text is read at click time and is not trimmed.
            activity.loginId = binding.etForgetAccount.text.toString()
            activity.showLoading()
            activity.presenter.loadBindingInfo(activity.loginId)
        }
    }
}
