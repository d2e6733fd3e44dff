/*
 * Shows the phone number from the launching intent with an OK and a not-OK button, fading them in
 * after a short delay. onCreate reads the extras, builds the presenter and sets up the views
 * before wiring the buttons, because initView and the listeners use the fields that readArguments
 * fills. OK asks the presenter for an SMS code, and the presenter answers through this PageView: a
 * failure is toasted, and success opens the code-entry page with the same extras. Not-OK opens the
 * alternative-ways page. Results 100 and 101 that return under request code 1001 are passed up and
 * close this page.
 */
package com.quaralia.app.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.binding.LoginSmsTipBinding;
import app.mvp.contract.PageView;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.app.presenter.LoginSmsValidatePresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

//loginSmsTip
@Route(path = "/activity/loginsmstip")
public class LoginSmsTipActivity extends FrmBaseActivity implements PageView {
    /**
     * Created in readArguments. The OK button calls getSmsCodeByLoginId on it, and its answers
     * come back through this activity's PageView methods.
     */
    public ILoginSmsValidate.IPresenter presenter;
    /**
     * Holds the delayed start of the entrance animation so that onDestroy can cancel it.
     */
    public Disposable disposable;

    public LoginSmsTipBinding binding;

    public String phone = "";
    public String loginId = "";
    public boolean isPhoneLogin = false;
    /**
     * Stays 0 for phone logins. Otherwise readArguments sets it to 1001, the only code
     * onActivityResult acts on.
     */
    public int requestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginSmsTipBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);

        readArguments();
        initView();
        bindListeners();
    }

    @Override
    public void onDestroy() {
        // Cancelling the pending delay keeps playEntranceAnimation from running against the views
        // of a destroyed activity.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void showEmptyView() {
        hideLoading();
        toast("发送失败");
    }

    @Override
    public void showError(String error) {
        hideLoading();
        toast(error);
    }

    /**
     * Runs after the code request succeeds. It forwards phone, loginId and the login kind
     * unchanged, so the code-entry page can resend and verify for the same account.
     */
    @Override
    public void onFinish() {
        hideLoading();
        PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("phone", phone)
                .withString("loginid", loginId)
                .withBoolean("isphonelogin", isPhoneLogin).navigation(getContext(), requestCode);
    }

    @Override
    public void showCategory(String alias) {
    }

    @Override
    public void hideKeyboard() {
    }

    @Override
    public void finishPage() {
    }

    /**
     * Builds a fade-up for one view. Alpha goes 0 → 0.5 → 1 while translationY falls from 20 to 0
     * pixels, both over the same duration so they end together.
     */
    public AnimatorSet createFadeUpAnimator(View view, int duration) {
        AnimatorSet animationSet = new AnimatorSet();
        ObjectAnimator opacity = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.5f, 1f);
        opacity.setDuration(duration);
        ObjectAnimator moveUp = ObjectAnimator.ofFloat(view, "translationY", 20f, 0f);
        moveUp.setDuration(duration);

        animationSet.playTogether(opacity, moveUp);

        return animationSet;
    }

    /**
     * Plays the icon, the tip text and the number one after another, then both buttons together.
     * With 500 ms steps the whole sequence takes 4 × 500 = 2000 ms.
     */
    public void playEntranceAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet keyframes = new AnimatorSet();
        keyframes.playTogether(
                createFadeUpAnimator(binding.btnOk, 500),
                createFadeUpAnimator(binding.btnNotOk, 500)
        );
        animatorSet.playSequentially(
                createFadeUpAnimator(binding.ivTitleIcon, 500),
                createFadeUpAnimator(binding.tvMobilenumTip, 500),
                createFadeUpAnimator(binding.tvMobileNum, 500),
                keyframes
        );
        animatorSet.start();
    }

    public void initView() {
        pageControl.getPage().hideBackButton();
        pageControl.getPage().getViewHolder().leftImage.setVisibility(View.VISIBLE);
        pageControl.getPage().getViewHolder().leftImage.setImageResource(R.mipmap.img_exit_nav_btn);
        pageControl.getPage().getViewHolder().leftImage.setOnClickListener(v -> {
            // Returns 101, the same code that onActivityResult relays from child pages, then
            // closes.
            setResult(101);
            finish();
        });

        binding.tvMobileNum.setText("+86-" + phone);
        // The buttons start fully transparent so they stay hidden until their step in
        // playEntranceAnimation fades them in.
        binding.btnOk.setAlpha(0f);
        binding.btnNotOk.setAlpha(0f);

        // start the entrance animation after a short delay
        disposable = Observable.just(1).delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> playEntranceAnimation());
    }

    public void readArguments() {
        if (pageControl.getActivity().getIntent() != null) {
            // getStringExtra yields null when an extra is absent, which replaces the empty-string
            // defaults.
            phone = getIntent().getStringExtra("phone");
            loginId = getIntent().getStringExtra("loginid");
            isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);
        }
        // Phone logins keep requestCode at 0, a value onActivityResult does not act on.
        if (!isPhoneLogin) {
            requestCode = 1001;
        }
        // The presenter gets the login id at once because the OK button requests the code by login
        // id, not by phone.
        presenter = new LoginSmsValidatePresenter(pageControl, this);
        presenter.setLoginId(loginId);
    }

    public void bindListeners() {
        binding.btnOk.setOnClickListener(v -> {
            showLoading();
            presenter.getSmsCodeByLoginId();
        });
        binding.btnNotOk.setOnClickListener(v -> {
            // The alternative-ways page treats 5 and 4 alike, listing the administrator route
            // under a different title for each.
            if (!isPhoneLogin) {
                PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 5).navigation(getContext(), requestCode);
            } else {
                PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 4).navigation(getContext(), requestCode);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 1001 is handled. 100 is passed up with its data and 101 without it, and each closes
        // this page. Any other result code leaves the page open.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
                finish();
            } else if (resultCode == 101) {
                setResult(resultCode);
                finish();
            }
        }
    }
}
