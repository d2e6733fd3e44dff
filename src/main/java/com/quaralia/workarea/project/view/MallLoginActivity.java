/*
 * Login screen that takes an account, password and SMS code and hands them to a presenter, which
 * reports back through the IView callbacks. The view and presenter are created in onCreate. Clicks
 * reach onClick through a separate binder class, and the password field's keyboard action also
 * triggers login. Sending a code starts a 60-second countdown held in disposable, which also
 * blocks a new send while it runs. On success it marks the user logged in, then either forwards to
 * the share screen or posts an event and closes.
 */
package com.quaralia.workarea.project.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import app.base.ConfigStore;
import app.media.DeviceUtil;
import app.result.ApiResult;
import app.mall.binding.MallLoginBinding;
import app.core.module.widget.share.MessageRepository;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;
import com.quaralia.ui.widget.dialog.DialogUtil;

import butterknife.OnClick;

import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.workarea.project.impl.IMallLogin;
import com.quaralia.workarea.project.presenter.MallLoginPresenter;
import com.quaralia.workarea.sc.bj.R;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
@Route(path = "/activity/mallLogin")
public class MallLoginActivity extends FrmBaseActivity implements IMallLogin.IView,View.OnClickListener {
    // Created and started in onCreate, and released in onDestroy.
    public IMallLogin.IPresenter presenter;
    public MallLoginBinding mBinding;
    // Length of the resend countdown in seconds, and also the number of ticks the interval emits.
    public Long countDownTime = 60L;
    // Non-null only while a countdown runs. onClick skips sending a code while it is set, and
    // setCountDownCount and onDestroy clear it.
    public Disposable disposable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = MallLoginBinding.inflate(getLayoutInflater());
        setLayout(mBinding.getRoot());
        pageControl.getPage().hide();
        pageControl.setStatusBarMode(false);
        presenter = new MallLoginPresenter(pageControl, this);
        presenter.start();
        initView();
    }

    // Wires the behaviour not covered by click binding. The clear icon follows whether the account
    // field has text, and the password field's keyboard action runs login.
    @Override
    public void initView() {
        // 默认不让输入密码可见
        mBinding.etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        mBinding.etLoginId.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    mBinding.ivClear.setVisibility(View.VISIBLE);
                } else {
                    mBinding.ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Login runs on the IME "go" action or on an Enter key-down, and key-up is ignored so one
        // press logs in once. Returning true consumes every editor action, including those that do
        // not log in.
        mBinding.etLoginPwd.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO
                    || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && (KeyEvent.ACTION_DOWN ==
                    event.getAction()))) {
                onClickLogin();
            }
            return true;
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫码结果作为页面地址打开
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            // The scanned text is passed unchanged as "pageurl" to the openNewPage provider, with
            // no result callback.
            String scanResult = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            Map<String, String> params = new HashMap<>();
            params.put("pageurl", scanResult);
            PluginRouter.getInstance().invoke(getContext(), "ejs.provider.openNewPage", params, null);
        }
    }

    @Override
    public void onCheckFail() {

    }

    // Clears the loading indicator started in onClickLogin, then shows the login_more_fail message
    // in a confirm dialog.
    @Override
    public void onLoginMoreFail() {
        hideLoading();
        DialogUtil.showConfirmDialog(pageControl.getContext(), getString(R.string.login_more_fail), null, false,
                getString(R.string.confirm), "", null, null);
    }

    // The order of steps is: config flags written, loading hidden, keyboard shown on whichever
    // field has focus (the password field when neither has), provider marked logged in, then
    // routing. With a pending shared file it opens the send-to screen and leaves this activity
    // open. Otherwise it posts ApiResult 65536 and finishes.
    @Override
    public void onLoginSuccess() {
        ConfigStore.INSTANCE.putString("ejs_usertype", "1");
        ConfigStore.INSTANCE.putString("isfirstLogin", "1");

        hideLoading();
        DeviceUtil.showKeyboard(
                mBinding.etLoginId.hasFocus() ? mBinding.etLoginId : mBinding.etLoginPwd
        );

        ICommonInfoProvider is = ServiceRegistry.requireService(ICommonInfoProvider.class);
        is.setLogin(true);
        if (MessageRepository.getInstance().hasPendingFile()) {
            SendToActivity.go(getActivity());
        } else {
            EventBus.getDefault().post(new ApiResult(65536));
            //关闭该登陆页面
            pageControl.getActivity().finish();
        }

    }

    @Override
    public void onLoginFail(String msg) {
        hideLoading();
        // Re-enables the login button. The toast is skipped while the activity is finishing, and a
        // null or empty msg falls back to the login_fail string.
        mBinding.btnLogin.setClickable(true);
        if (!getActivity().isFinishing()) {
            toast(TextUtils.isEmpty(msg) ? getString(R.string.login_fail) : msg);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Stops a running countdown so its ticks no longer touch the binding after destruction.
        if(disposable!=null){
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void showLastLoginId(String lastLoginId) {

    }

    // Clears both fields and hides the clear icon, moves focus back to the account field, and asks
    // the presenter to drop its stored login info.
    public void onClearInput() {
        mBinding.ivClear.setVisibility(View.GONE);
        mBinding.etLoginId.setText("");
        mBinding.etLoginPwd.setText("");

        mBinding.etLoginId.requestFocus();
        presenter.clearLoginInfo();
    }

    // Checks the trimmed account, then the password, then the code, and stops with a toast at the
    // first empty one. The code is wrapped as JSON and passed as the string value of "extvalue".
    // For example, code 123456 gives {"smscode":"123456"}.
    public void onClickLogin() {
        String userId = mBinding.etLoginId.getText().toString().trim();
        String pwd = mBinding.etLoginPwd.getText().toString().trim();
        String code = mBinding.etCode.getText().toString().trim();

        if (TextUtils.isEmpty(userId)) {
            toast(getString(R.string.login_id_empty));
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            toast(getString(R.string.login_pwd_empty));
            return;
        }
        if(TextUtils.isEmpty(code)){
            toast("验证码不能为空");
            return;
        }

        // 检查是否可以继续登录
        if (presenter.checkMoreFail(userId)) {
            showLoading(getString(R.string.login_ing));
            if (!presenter.isLogining()) {
                JsonObject jsonObj = new JsonObject();
                jsonObj.addProperty("smscode", code);
                HashMap<String, String> extMap = new HashMap<>();
                extMap.put("extvalue", String.valueOf(jsonObj));
                presenter.startLogin(userId, pwd, extMap);
            }
        } else {
            onLoginMoreFail();
        }
    }

    public void onClickShowPwd() {
        // Only the exact visible-password type counts as visible. Any other type, including the
        // initial class-text plus password type, switches to visible.
        if (mBinding.etLoginPwd.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            mBinding.etLoginPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mBinding.ivShowPwd.setImageResource(R.mipmap.img_open_eyes_btn);
        } else {
            mBinding.etLoginPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mBinding.ivShowPwd.setImageResource(R.mipmap.img_close_eyes_btn);
        }

        // Puts the cursor back at the end of the text after the input type change.
        Editable editable = mBinding.etLoginPwd.getText();
        Selection.setSelection(editable, editable.length());
    }


    @OnClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                onClearInput();
                break;
            case R.id.iv_show_pwd:
                onClickShowPwd();
                break;
            case R.id.iv_login_back:
                finish();
                break;
            case R.id.btn_login:
                onClickLogin();
                break;
            case R.id.tv_forget_pwd:
                String pageUrl = ConfigStore.INSTANCE.getString("ejs_forget_password_url");
                EJSWebLoader.go(getContext(), pageUrl);
                break;
            case R.id.btn_send_code:
                //判断账号、密码是否输入
                String userId = mBinding.etLoginId.getText().toString();
                String pwd = mBinding.etLoginPwd.getText().toString();
                DeviceUtil.hideKeyboard(getActivity());
                if (TextUtils.isEmpty(userId)) {
                    toast(getString(R.string.login_id_empty));
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    toast(getString(R.string.login_pwd_empty));
                    return;
                }
                // During a countdown disposable is set, so further taps on the send button do
                // nothing.
                if (null == disposable){
                    onClickSendCode(userId,pwd);
                }
                break;
            default:
                break;
        }
    }

    // Makes the code field focusable and focuses it before asking the presenter to send the code.
    private void onClickSendCode(String userId, String pwd) {
        mBinding.etCode.setFocusable(true);
        mBinding.etCode.setFocusableInTouchMode(true);
        mBinding.etCode.requestFocus();
        if (presenter != null){
            presenter.sendSmsCode(userId,pwd);
        }
    }

    // The countdown starts only after the presenter reports the code as sent. onGetCodeFail just
    // shows the message and leaves the button unchanged.
    @Override
    public void onGetCodeSuccess(JsonObject object) {
        toast(getString(R.string.mall_code_had_sent));
        countDownSendSmsTime();
    }

    // intervalRange(1, 60, 0, 1s) emits 1 through 60, the first at once. Mapping countDownTime
    // minus the tick gives 59 down to 0, so the button shows 59 first and resets on the tick that
    // yields 0. Errors are only printed.
    @SuppressLint({"SetTextI18n", "AutoDispose"})
    public void countDownSendSmsTime(){
        // 每秒发出剩余秒数
        disposable = Observable.intervalRange( 1L, countDownTime,0L, 1L,TimeUnit.SECONDS)
                .map(along -> countDownTime - along)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setCountDownCount, Throwable::printStackTrace);
    }

    @Override
    public void onGetCodeFail(String msg) {
        toast(msg);
    }

    public void setCountDownCount(long time){
        // The final value 0 restores the button and disposes the subscription. Setting disposable
        // to null also lifts the send guard in onClick.
        if (time<=0){
            mBinding.btnSendCode.setEnabled(true);
            mBinding.btnSendCode.setBackgroundResource(R.mipmap.mall_send_unselected);
            mBinding.btnSendCode.setText(getString(R.string.mall_send_code));
            disposable.dispose();
            disposable = null;
        }else {
            mBinding.btnSendCode.setEnabled(false);
            mBinding.btnSendCode.setBackgroundResource(R.mipmap.mall_send_code_selected);
            // For example, time 42 shows "(42)" followed by the mall_send_code_again text.
            mBinding.btnSendCode.setText("(" + time+")"+getString(R.string.mall_send_code_again));
        }
    }
    @Override
    public void setScreenShotEnable() {
        // Adding FLAG_SECURE keeps this window's content out of screenshots and non-secure
        // displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }
}
