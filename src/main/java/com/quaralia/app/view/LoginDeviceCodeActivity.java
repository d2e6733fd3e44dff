/*
 * Collects the trusted-device verification code for the login id passed in the launching intent,
 * and hands it to a presenter that adds the current device as trusted. onCreate reads the login id
 * before it creates the presenter, because the presenter pool receives loginId as a creation
 * argument. When the code view reports a complete entry, a non-empty code goes to the presenter
 * with a loading indicator shown. The presenter answers through onLoginSuccess, which marks the
 * user as logged in and opens the main page, or through onLoginFail, which shows the error and
 * clears the input for another try.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import app.mvp.contract.SearchPageView;
import app.ui.binding.LoginDeviceCodeActivityBinding;
import app.factory.pool.PoolRegistry;
import com.quaralia.app.impl.ILoginDeviceCode;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import app.base.ApplicationHolder;
import app.media.DeviceUtil;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import app.service.ServiceRegistry;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 可信设备验证码输入界面。
 * 输入可信设备验证码，输入完后去添加可信设备【输入可信设备验证码】
 */
@Route(path = "/activity/logindevicecode")
public class LoginDeviceCodeActivity extends FrmBaseActivity implements SearchPageView {

    public ILoginDeviceCode.IPresenter presenter;
    public LoginDeviceCodeActivityBinding binding;

    /**
     * Replaced in loadLoginId by the intent's "loginid" extra. getStringExtra returns null when
     * that extra is absent, so this can become null rather than stay empty.
     */
    public String loginId = "";


    @Override
    public void onLoginSuccess() {
        hideLoading();
        DeviceUtil.hideKeyboard(binding.verifyCodeView);
        // The shared provider is flagged as logged in before routing, so the main page opens with
        // the login state already set.
        ServiceRegistry.requireService(ICommonInfoProvider.class).setLogin(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        // finish closes this screen, so going back from the main page does not return to code
        // entry.
        finish();
    }

    @Override
    public void onLoginFail(String value) {
        hideLoading();
        binding.tvPrompt.setVisibility(View.VISIBLE);
        // A null or empty server message falls back to the generic "new device authorisation
        // failed" string, so the prompt is never blank.
        String errorMsg = TextUtils.isEmpty(value) ? getString(R.string.accredit_new_device_fail) : value;
        binding.tvPrompt.setText(errorMsg);
        // Clears the entered code, so the user types a fresh one and onInputComplete fires again
        // for the retry.
        binding.verifyCodeView.setEditContent(this, "");
    }


    public void loadLoginId() {
        if (pageControl.getActivity().getIntent() != null) {
            this.loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
        }
    }

    //初始化presenter
    public ILoginDeviceCode.IPresenter createPresenter() {
        return (ILoginDeviceCode.IPresenter) PoolRegistry.presenterPool.create("LoginDeviceCodePresenter", pageControl, this, loginId);
    }

    public void initView() {
        pageControl.getPage().hideLine();
        pageControl.getPage().getViewHolder().leftImage.setVisibility(View.VISIBLE);
        pageControl.getPage().getViewHolder().leftImage.setImageResource(R.mipmap.img_exit_nav_btn);
        pageControl.getPage().getViewHolder().leftImage.setOnClickListener(view -> {
            // Result 101 marks leaving through the exit button rather than through a finished
            // login.
            setResult(101);
            finish();
        });

        binding.tvPrompt.setVisibility(View.GONE);

        // 设置文本内容，并给"用户中心-系统设置-设备管理"部分加上蓝色
        SpannableStringBuilder builder = new SpannableStringBuilder("请在原设备\"");
        int blueColor = ContextCompat.getColor(ApplicationHolder.requireApplication(), R.color.blue_408ff7);
        builder.append("用户中心-系统设置-设备管理");
        builder.append("\"获取设备验证码授权");
        // The prefix "请在原设备\"" is 6 characters and the appended path is 14 characters, so the
        // range 6 to 20 colours exactly the path. Editing either literal means recomputing both
        // indices.
        builder.setSpan(new ForegroundColorSpan(blueColor), 6, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        binding.tvDeviceCodeTip.setText(builder);

        binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                String deviceCode = binding.verifyCodeView.getEditContent();
                // An empty code is ignored, so no request is sent and no loading indicator is left
                // showing.
                if (!TextUtils.isEmpty(deviceCode)) {
                    // Hides any earlier failure prompt before the new attempt.
                    binding.tvPrompt.setVisibility(View.GONE);
                    showLoading();
                    presenter.addReliableDevice(deviceCode);
                }
            }

            @Override
            public void onInputIncomplete() {

            }
        });
    }




    //onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginDeviceCodeActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
        // Must run before createPresenter, because the presenter is created with loginId.
        loadLoginId();

        initView();
        presenter = createPresenter();
        presenter.start();
    }
}
