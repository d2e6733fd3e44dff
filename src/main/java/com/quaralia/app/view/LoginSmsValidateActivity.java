/*
 * Collects an SMS code, counts down until a new code may be sent, and hands the code to the
 * presenter for login or for verification. onCreate reads phone, loginid and isphonelogin, takes
 * the presenter from PoolRegistry and computes countDownSeconds, and only then calls initView,
 * which starts the countdown with that value. The presenter answers through the PageView methods:
 * refreshView completes a login, showCategory opens the new-password page, finishPage marks a
 * wrong code, and onFinish restarts the countdown after a resend. The single disposable holds the
 * running countdown and is disposed in onDestroy.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.binding.WplLoginSmsvalidateActivityBinding;
import app.mvp.contract.PageView;
import app.factory.pool.PoolRegistry;
import app.service.ServiceRegistry;
import app.media.DeviceUtil;
import com.app.base.common.util.NumberUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@Route(path = "/activity/loginsmsvalidate")
public class LoginSmsValidateActivity extends FrmBaseActivity implements PageView {
    public ILoginSmsValidate.IPresenter presenter;
    public Disposable disposable;
    /**
     * Length of the wait in seconds. countDownSendSmsTime reads it both when it subscribes and in
     * its map step.
     */
    public int countDownSeconds;
    public WplLoginSmsvalidateActivityBinding binding;

    public String phone = "";
    public String loginId = "";
    public boolean isPhoneLogin = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = WplLoginSmsvalidateActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);

        phone = getIntent().getStringExtra("phone");
        loginId = getIntent().getStringExtra("loginid");
        isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);
        // Must come before loadSmsTimeLag, which asks the presenter for the waiting time.
        presenter = createPresenter();
        presenter.setLoginId(loginId);

        // Runs before initView so the first countdown starts with the loaded value rather than 0.
        loadSmsTimeLag();

        initView();
    }

    @Override
    public void onDestroy() {
        // Stops the ticking so setCountDownCount is not called on the views of a destroyed
        // activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void refreshView() {
        hideLoading();
        DeviceUtil.hideKeyboard(binding.verifycode);
        ICommonInfoProvider commonInfoService = ServiceRegistry.requireService(ICommonInfoProvider.class);
        // The login flag is set before the main page opens, and that page receives fromlogin = 1.
        commonInfoService.setLogin(true);
        PageRouter.getsInstance().build("/activity/mainActivity")
                .withInt("fromlogin", 1).navigation();
    }

    @Override
    public void showEmptyView() {
        hideLoading();
        toast(getString(R.string.send_fail));
    }

    @Override
    public void showError(String error) {
        hideLoading();
        toast(error);
    }

    @Override
    public void onFinish() {
        toast(getString(R.string.send_success));
        // Each successful send resets the wait to the platform value from smsTimeLagPlat, not the
        // per-phone value used when the page opened.
        countDownSeconds = presenter.smsTimeLagPlat();
        countDownSendSmsTime();
    }

    @Override
    public void showCategory(String alias) {
        hideLoading();
        // The presenter's string arrives as alias and is forwarded as the code extra. The page
        // opens under request 1001, which onActivityResult handles.
        PageRouter.getsInstance().build("/activity/loginsetnewpwd")
                .withString("loginid", loginId)
                .withString("code", alias)
                .navigation(getContext(), 1001);
    }

    @Override
    public void hideKeyboard() {
        // Shows the login-failure message.
        toast(getString(R.string.login_fail));
    }

    @Override
    public void finishPage() {
        hideLoading();
        // Shows the code-error tip and clears the boxes so the user can type the code again.
        binding.tvCodeErrorTip.setVisibility(View.VISIBLE);
        binding.verifycode.setEditContent(getActivity(), "");
    }

    /**
     * intervalRange emits 1 to countDownSeconds, the first at once and then one per second, and
     * map turns each into the seconds left. With 60 it yields 59 immediately and 0 after 59 s, and
     * at 0 setCountDownCount shows the resend button.
     */
    public void countDownSendSmsTime() {
        // emits the remaining seconds once per second
        disposable = Observable.intervalRange(1L, countDownSeconds, 0L, 1L, TimeUnit.SECONDS)
                .map(takeTime -> countDownSeconds - takeTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setCountDownCount, Throwable::printStackTrace);
    }

    public void loadSmsTimeLag() {
        // Falls back to smsTimeLagPlat only when the per-phone lookup returns null. An Integer of
        // 0 is kept as it is.
        Integer timeLag = presenter.smsTimeLag(phone);
        if (timeLag == null) {
            countDownSeconds = presenter.smsTimeLagPlat();
        } else {
            countDownSeconds = timeLag;
        }
    }

    public ILoginSmsValidate.IPresenter createPresenter() {
        // The pool builds the presenter from its registered name with pageControl and this view,
        // and the result is cast to the contract interface.
        return (ILoginSmsValidate.IPresenter) PoolRegistry.presenterPool.create("LoginSmsValidatePresenter", pageControl, this);
    }


    public void initView() {

        pageControl.getPage().hideBackButton();
        pageControl.getPage().getViewHolder().leftImage.setVisibility(View.VISIBLE);
        pageControl.getPage().getViewHolder().leftImage.setImageResource(R.mipmap.img_exit_nav_btn);
        pageControl.getPage().getViewHolder().leftImage.setOnClickListener(v -> {
            setResult(101);
            finish();
        });

        binding.tvInputCodeTip.setText("+86-" + phone);
        binding.verifycode.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                String verifyCode = binding.verifycode.getEditContent();

                // An empty code is ignored. Phone logins without a login id log in with phone and
                // code, and phone logins with one log in by login id. Other flows only verify the
                // code.
                if (!TextUtils.isEmpty(verifyCode)) {
                    if (isPhoneLogin) {
                        showLoading();
                        if (TextUtils.isEmpty(loginId)) {
                            presenter.smsLoginByPhone(phone, verifyCode);
                        } else {
                            presenter.smsLoginByLoginId(verifyCode);
                        }
                    } else {
                        showLoading();
                        presenter.verifySms(verifyCode);
                    }

                }
            }

            @Override
            public void onInputIncomplete() {

            }
        });

        // Starts the first countdown when the page opens, using the value loadSmsTimeLag set.
        countDownSendSmsTime();

        bindResendListener();
    }

    public void bindResendListener() {
        binding.btnResend.setOnClickListener(v -> {
            // Clears the typed code. The new request goes by phone when no login id came in, and
            // by login id otherwise.
            binding.verifycode.setEditContent(getActivity(), "");
            if (TextUtils.isEmpty(loginId)) {
                presenter.getSmsCodeByPhoneNumber(phone);
            } else {
                presenter.getSmsCodeByLoginId();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result under 1001 closes this page. Only 100 (with its data) and 101 are passed up.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
            } else if (resultCode == 101) {
                setResult(resultCode);
            }
            finish();
        }
    }

    public void setCountDownCount(long countDownCount) {
        // At zero the timer gives way to the cant_receive_tip text and the resend button. Above
        // zero the button is made invisible, which keeps its space, and the time is split into
        // minutes and seconds: 125 gives 2 and 5.
        if (countDownCount <= 0) {
            binding.tvCountDownTip.setVisibility(View.GONE);
            binding.tvMobileNum.setText(getString(R.string.cant_receive_tip));
            binding.btnResend.setVisibility(View.VISIBLE);
        } else {
            binding.btnResend.setVisibility(View.INVISIBLE);
            binding.tvMobileNum.setText(getString(R.string.send_code_again_later));
            long minutes = countDownCount / 60;
            long seconds = countDownCount % 60;
            String countDownText = NumberUtil.formatTwoDigits(minutes) + ":" + NumberUtil.formatTwoDigits(seconds);
            binding.tvCountDownTip.setText(countDownText);
            binding.tvCountDownTip.setVisibility(View.VISIBLE);
        }
    }
}
