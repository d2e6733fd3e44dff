/*
 * Sets a new password after the forgotten-password flow, using the login id and reset code from
 * the launching intent. submitNewPassword checks the two fields in order and sends the change to
 * the presenter only when both are filled and equal. The presenter reports through
 * onChangePwdSuccess or onChangePwdFail. On success the screen returns result 100, which
 * LoginPasswordActivity checks to show its "reset succeeded" message; the exit button returns 101
 * instead.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import app.mvp.contract.LoadingView;
import app.ui.binding.LoginSetNewPasswordBinding;
import app.factory.pool.PoolRegistry;
import com.quaralia.app.impl.ILoginSetNewPwd;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 忘记密码，设置新密码
 */
@Route(path = "/activity/loginsetnewpwd")
public class LoginSetNewPwdActivity extends FrmBaseActivity implements LoadingView {
    public ILoginSetNewPwd.IPresenter presenter;
    public LoginSetNewPasswordBinding binding;
    /**
     * Both values come from the intent's "loginid" and "code" extras in onCreate, and become null
     * if an extra is missing.
     */
    public String loginId = "";
    public String resetCode = "";


    @Override
    public void onChangePwdFail() {
        // The screen stays open on failure, so the user can edit and submit again.
        toast(getString(R.string.modify_pwd_fail));
    }

    @Override
    public void onChangePwdSuccess() {
        toast(getString(R.string.modify_pwd_success));
        // Result 100 marks a completed change for the page that launched this flow.
        setResult(100);
        finish();
    }

    public void submitNewPassword() {
        // Both fields are trimmed before comparing, so "abc " and "abc" count as the same
        // password.
        String psw = binding.pwdInput.getText().toString().trim();
        String confirmPsw = binding.pwdAgainInput.getText().toString().trim();
        // Checks run in order: empty new password, empty confirmation, then mismatch. Only the
        // first problem found is reported, and the empty cases focus that field with the cursor at
        // the end.
        if (TextUtils.isEmpty(psw)) {
            toast(getString(R.string.pwd_input_new));
            binding.pwdInput.requestFocus();
            binding.pwdInput.setSelection(binding.pwdInput.getText().length());
        } else if (TextUtils.isEmpty(confirmPsw)) {
            toast(getString(R.string.pwd_confirm_new));
            binding.pwdAgainInput.requestFocus();
            binding.pwdAgainInput.setSelection(binding.pwdAgainInput.getText().length());
        } else if (!TextUtils.equals(confirmPsw, psw)){
            toast(getString(R.string.pwd_notsame_error));
        } else {
            // Sends the trimmed password with the login id and reset code received in the intent.
            presenter.changePassword(loginId, resetCode, psw);
        }
    }

    public ILoginSetNewPwd.IPresenter createPresenter() {
        return (ILoginSetNewPwd.IPresenter) PoolRegistry.presenterPool.create("LoginSetNewPwdPresenter", pageControl, this);
    }

    public void initView() {
        pageControl.getPage().hideLine();
        pageControl.getPage().hideTitle();
        pageControl.getPage().getViewHolder().leftImage.setVisibility(View.VISIBLE);
        pageControl.getPage().getViewHolder().leftImage.setImageResource(R.mipmap.img_exit_nav_btn);
        pageControl.getPage().getViewHolder().leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 101 marks leaving without changing the password, unlike 100 on success.
                setResult(101);
                finish();
            }
        });
        binding.confirmButton.setChangeAlphaWhenPress(true);
        binding.confirmButton.setOnClickListener(view -> submitNewPassword());

        // 设置密码显示/隐藏功能
        binding.showPwdIcon.setOnClickListener(v -> onClickShowPwd());
        binding.showPwdAgainIcon.setOnClickListener(v -> {
            toggleConfirmPwdVisibility();
        });
    }

    public void toggleConfirmPwdVisibility() {
        int inputType = binding.pwdAgainInput.getInputType();
        // 144 is the value TYPE_TEXT_VARIATION_VISIBLE_PASSWORD sets in this branch, so it toggles
        // between visible and hidden on each tap.
        if (inputType != 144) { // 如果当前是密码隐藏状态
            binding.pwdAgainInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.showPwdAgainIcon.setImageResource(R.mipmap.login_btn_open);
        } else { // 如果当前是密码显示状态
            binding.pwdAgainInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.showPwdAgainIcon.setImageResource(R.mipmap.login_btn_closed);
        }
        Editable etable = binding.pwdAgainInput.getText();
        // Keeps the cursor at the end after the input type changes.
        Selection.setSelection(etable, etable.length());
    }

    /**
     * Same toggle as toggleConfirmPwdVisibility, applied to the first password field and its icon.
     */
    public void onClickShowPwd() {
        int inputType = binding.pwdInput.getInputType();
        if (inputType != 144) { // 如果当前是密码隐藏状态
            binding.pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.showPwdIcon.setImageResource(R.mipmap.login_btn_open);
        } else { // 如果当前是密码显示状态
            binding.pwdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.showPwdIcon.setImageResource(R.mipmap.login_btn_closed);
        }
        Editable etable = binding.pwdInput.getText();
        Selection.setSelection(etable, etable.length());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSetNewPasswordBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
        // Read before createPresenter, though the values are only sent later in submitNewPassword.
        loginId = getIntent().getStringExtra("loginid");
        resetCode = getIntent().getStringExtra("code");
        initView();
        presenter = createPresenter();
        presenter.start();
    }
}
