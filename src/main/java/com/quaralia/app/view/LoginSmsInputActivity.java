/*
 * Asks for a mobile number, requests an SMS code for it through LoginSmsValidatePresenter, and
 * then opens the SMS validation page for that number with request 1002. The send button is enabled
 * only while the number passes the mobile check. The presenter reports through showEmptyView or
 * onFinish, which both open validation, or through showError, which shows the message. If
 * validation comes back with result 101, this page returns 101 as well and closes.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;

import app.mvp.contract.PageView;
import app.ui.binding.LoginSmsInputBinding;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.app.presenter.LoginSmsValidatePresenter;
import com.app.base.common.util.StringCheckUtil;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 输入手机号，验证手机号
 */
@Route(path = "/activity/loginsmsinput")
public class LoginSmsInputActivity extends FrmBaseActivity implements PageView {
    public ILoginSmsValidate.IPresenter presenter;

    public LoginSmsInputBinding binding;
    /**
     * Set when send is tapped and reused by the navigation callbacks, so the validation page gets
     * the number that was submitted.
     */
    public String phone;

    @Override
    public void showEmptyView() {
        hideLoading();
        // Opens the same validation route as onFinish, marked as phone login, with request 1002.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone)
                .withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }

    @Override
    public void showError(String error) {
        hideLoading();
        // Hides the loading indicator started by the send click before showing the error.
        toast(error);
    }

    @Override
    public void showCategory(String phone) {
    }

    @Override
    public void finishPage() {

    }

    @Override
    public void hideKeyboard() {
    }

    @Override
    public void refreshView() {
    }

    public void initView() {
        pageControl.getPage().hideLine();
        binding.etLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Send is enabled only while the text passes StringCheckUtil.isMobile, so a
                // click always carries a number that passed this check.
                if (StringCheckUtil.isMobile(charSequence.toString())) {
                    binding.btnSend.setEnabled(true);
                } else {
                    binding.btnSend.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        binding.btnSend.setOnClickListener(view -> {
            showLoading();
            // The number is read at click time, which is the value the send button was enabled
            // for.
            phone = binding.etLoginPhone.getText().toString();
            presenter.getSmsCodeByPhoneNumber(phone);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 from validation is passed up with setResult and this page closes, so the exit
        // reaches the screen that opened it.
        if (requestCode == 1002 && resultCode == 101) {
            setResult(resultCode);
            finish();
        }
    }

    //onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSmsInputBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
        initView();
        // The presenter is built directly with this page control and view, not taken from the
        // presenter pool.
        presenter = new LoginSmsValidatePresenter(pageControl, this);
    }

    @Override
    public void onFinish() {
        // Like showEmptyView, it ends the loading state and opens validation for the submitted
        // phone.
        hideLoading();
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone)
                .withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }
}
