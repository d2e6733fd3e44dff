/*
 * Password step of login: it shows the account (avatar and login id), takes the password and
 * starts login through the presenter. It also offers face and SMS login, forgotten-password
 * recovery and switching account. readIntentExtras decides whether the account came in the intent
 * (loginIdReady) or must be fetched (needNetUserInfo). That flag controls whether the face and SMS
 * buttons join the entrance animation or appear later in playFaceAndSmsAnimation.
 * animationFinished and loginIdReady together keep those buttons from being animated in before
 * their state is known. The presenter calls back into the view methods here to route to SMS
 * validation, device check or the main page, or to show errors as top snackbars.
 */
package com.quaralia.app.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quaralia.app.R;
import app.mvp.contract.LoginPageView;
import app.ui.binding.LoginPasswordActivityBinding;
import app.factory.pool.PoolRegistry;
import com.quaralia.app.impl.ILoginPassword;
import app.navigation.VersionUtils;
import app.navigation.DailyRecordLogger;
import app.util.cache.AvatarLoader;
import app.util.cache.ViewTextUtil;
import app.result.ApiResult;
import app.base.ConfigStore;
import app.media.DeviceUtil;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import app.service.ServiceRegistry;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import app.ui.snackbar.SnackbarBuilder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 登录密码界面。
 */
@Route(path = "/activity/loginpassword")
public class LoginPasswordActivity extends FrmBaseActivity implements LoginPageView {
    public ILoginPassword.IPresenter presenter;
    /**
     * 切换账号时通过EventBus发送的事件标识
     */
    public static int resetPwdEventCode = 1048577;
    /**
     * Looked up once when the activity is constructed and used by readIntentExtras, onLoginSuccess
     * and onDestroy-free paths alike; fillAccount looks the same service up again on each call.
     */
    public ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    /**
     * true：可使用短信验证码登录
     */
    public boolean isPhoneLogin = false;
    /**
     * Set from updateLoginState's needArcFace even when the face button stays hidden because the
     * device is not reliable, and forwarded as "isface" to the device-check page.
     */
    public boolean isFaceLogin = false;
    public String loginId = "";
    /**
     * 手机号
     */
    public String phone = "";
    /**
     * True when the intent carried no "loginid"; it makes onCreate fetch user info over the
     * network and makes "change account" open the account page instead of posting an event.
     */
    public boolean needNetUserInfo = false;
    /**
     * True when the account is already known, from the intent or via hideLoginPage;
     * playEntranceAnimation then includes the face and SMS buttons.
     */
    public boolean loginIdReady = false;
    /**
     * Set when the entrance animation ends before the account is ready, so a later
     * updateLoginState can play the face/SMS animation on its own.
     */
    public boolean animationFinished = false;
    /**
     * Holds the trimmed password from the last onClickLogin, so showTerms can pass it on to the
     * device-check page.
     */
    public String password;
    public LoginPasswordActivityBinding binding;
    /**
     * Runs the delayed entrance animation; onDestroy clears it and sets it to null.
     */
    public Handler handler = new Handler();

    @Override
    public void fillAccount(String userGuid, String loginid) {
        String photoUrl = ServiceRegistry.requireService(ICommonInfoProvider.class).getPhotoUrl();
        // The avatar is loaded only when a photo URL exists. The display name, source, background
        // colour and photo-exists flag come from the stored user JSON, and AvatarLoader uses them
        // for its fallback.
        if (!TextUtils.isEmpty(photoUrl)) {
            binding.ivHeader.setEnableAnim(false);
            JSONObject object = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson();
            AvatarLoader.loadHeadImageWithFallback(binding.ivHeader, object.optString("displayname"), object.optString("src"), object.optString("backgroundcolor"), photoUrl, ViewTextUtil.parseBoolean(object.optString("photoexist")));
        }
        // An empty login id leaves the text that readIntentExtras already set.
        if (!TextUtils.isEmpty(loginid)) {
            binding.tvLoginid.setText(loginid);
        }
    }

    @Override
    public void updateLoginState(boolean needArcFace, boolean needSms, String userPhone, boolean isReliableDevice) {
        isFaceLogin = needArcFace;
        // The face button needs both face login and a reliable device; the SMS button needs SMS
        // enabled in this build and SMS allowed for the account.
        if (needArcFace && isReliableDevice) {
            binding.tvFaceLogin.setVisibility(View.VISIBLE);
        }
        if (VersionUtils.isSmsEnabled() && needSms) {
            binding.tvPhoneLogin.setVisibility(View.VISIBLE);
        }
        isPhoneLogin = needSms;
        phone = userPhone;
        // If the entrance animation already ended without these buttons, animate them in now.
        // Otherwise the end listener, or part 2 when loginIdReady is true, handles them.
        if (animationFinished) {
            playFaceAndSmsAnimation();
        }
    }

    @Override
    public void showLoginPage() {
        hideLoading();
        // Request 1002 opens SMS validation for phone login; this activity's onActivityResult does
        // not act on that request code.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone).withString("loginid", loginId)
                .withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }

    @Override
    public void showLoginMessage(String msg) {
        hideLoading();
        toast(msg);
    }

    @Override
    public void showLoginTip(String code) {
        hideLoading();
        // Same route as showLoginPage, but it also passes the code given by the presenter.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone).withString("code", code)
                .withString("loginid", loginId).withBoolean("isphonelogin", true)
                .navigation(getContext(), 1002);
    }

    @Override
    public void showTerms() {
        hideLoading();
        // Hands the device-check page everything needed to continue login there, including the
        // password from the last onClickLogin.
        PageRouter.getsInstance().build("/activity/logindevicecheck")
                .withString("loginid", loginId)
                .withBoolean("isphone", isPhoneLogin)
                .withBoolean("isface", isFaceLogin)
                .withString("phone", phone)
                .withString("pwd",password)
                .navigation();
    }


    @Override
    public void onLoginFail(String msg) {
        hideLoading();
        // Re-enables the login button before the isFinishing check, so it is restored even when no
        // message is shown.
        binding.btnLogin.setClickable(true);
        if (isFinishing()) {
            return;
        }
        toast(TextUtils.isEmpty(msg) ? getString(R.string.login_fail) : msg);
    }

    @Override
    public void onLoginSuccess() {
        // Records the "0" entry with DailyRecordLogger before leaving for the main page.
        DailyRecordLogger.logDailyRecord("0");
        hideLoading();
        DeviceUtil.hideKeyboard(binding.etLoginPassword);
        commonInfoProvider.setLogin(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
        finish();
    }

    /**
     * 获取网络用户数据
     */
    public void fetchUserInfoIfNeeded() {
        // Only called when readIntentExtras found no "loginid" extra.
        if (needNetUserInfo) {
            presenter.getNetUserInfo();
        }
    }

    /**
     * 禁止长按复制
     */
    public void disableLongPressCopy(EditText editText) {
        if (editText == null) {
            return;
        }
        try {
            // Consuming the long click and turning off selection stops the copy popup. The
            // action-mode callback returning false from onCreateActionMode blocks the selection
            // toolbar when it would otherwise start.
            editText.setOnLongClickListener(view -> true);
            editText.setLongClickable(false);
            editText.setTextIsSelectable(false);
            editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode actionMode) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        // Starts invisible so the fade in part 2 of the entrance animation reveals it.
        binding.btnLogin.setAlpha(0f);
        binding.btnLogin.setChangeAlphaWhenPress(true);
        disableLongPressCopy(binding.etLoginPassword);

        binding.etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        binding.etLoginPassword.setTypeface(Typeface.DEFAULT_BOLD);
        binding.etLoginPassword.setOnEditorActionListener((v, actionID, keyCode) -> {
            // Both the IME "go" action and a hardware Enter key-down submit; the listener returns
            // true in every case, so the editor action is always consumed.
            if (actionID == EditorInfo.IME_ACTION_GO || (null != keyCode && KeyEvent.KEYCODE_ENTER == keyCode.getKeyCode() && KeyEvent.ACTION_DOWN == keyCode.getAction())) {
                onClickLogin();
            }
            return true;
        });
        // The entrance animation starts 500 ms after setup; onDestroy removes it if the screen
        // closes first.
        handler.postDelayed(this::playEntranceAnimation, 500);
        binding.etLoginPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (binding.etLoginPassword.getText() != null) {
                    String editable = binding.etLoginPassword.getText().toString();
                    // The show-password icon appears only while the field has text.
                    if (TextUtils.isEmpty(editable)) {
                        binding.ivShowpwd.setVisibility(View.GONE);
                    } else {
                        binding.ivShowpwd.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        bindClickListeners();

        // The forgotten-password link is shown only in builds with SMS enabled.
        if (!VersionUtils.isSmsEnabled()) {
            binding.tvLoginForgetpwd.setVisibility(View.GONE);
        } else {
            binding.tvLoginForgetpwd.setVisibility(View.VISIBLE);
        }
        // FLAG_SECURE keeps the window out of screenshots and screen recordings while a password
        // is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 创建一个淡入和上移动画
     */
    public AnimatorSet createFadeSlideAnimator(View view, int duration) {
        AnimatorSet set = new AnimatorSet();
        // Each view fades from 0 to 1, passing 0.5, while rising 20 px into place, over the given
        // duration.
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 0.5f, 1f).setDuration(duration);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(view, "translationY", 20f, 0f).setDuration(duration);
        set.playTogether(fadeAnimator, translateAnimator);
        return set;
    }

    public void playEntranceAnimation() {
        // 创建动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        // 第一步：同时播放 header 和 user_account 的动画
        AnimatorSet part1Animators = new AnimatorSet();
        part1Animators.playTogether(
                createFadeSlideAnimator(binding.ivHeader, 500),
                createFadeSlideAnimator(binding.tvLoginid, 500)
        );
        // 第三步：最后播放 change_account 的动画
        AnimatorSet part3Animators = new AnimatorSet();
        part3Animators.playTogether(
                createFadeSlideAnimator(binding.tvChangeLogin, 500)
        );
        // 第二步：同时播放密码输入区域和登录按钮等控件的动画
        AnimatorSet part2Animators = new AnimatorSet();
        // If the account is already known, the face and SMS buttons fade in with the password
        // area; otherwise they wait for the end listener.
        if (loginIdReady) {
            part2Animators.playTogether(
                    createFadeSlideAnimator(binding.tvLoginPwd, 500),
                    createFadeSlideAnimator(binding.etLoginPassword, 500),
                    createFadeSlideAnimator(binding.ivShowpwd, 500),
                    createFadeSlideAnimator(binding.tvLoginForgetpwd, 500),
                    createFadeSlideAnimator(binding.viewLine, 500),
                    createFadeSlideAnimator(binding.vLinePassword, 500),
                    createFadeSlideAnimator(binding.btnLogin, 500),
                    createFadeSlideAnimator(binding.tvFaceLogin, 500),
                    createFadeSlideAnimator(binding.tvPhoneLogin, 500)
            );
        } else {
            part2Animators.playTogether(
                    createFadeSlideAnimator(binding.tvLoginPwd, 500),
                    createFadeSlideAnimator(binding.etLoginPassword, 500),
                    createFadeSlideAnimator(binding.ivShowpwd, 500),
                    createFadeSlideAnimator(binding.tvLoginForgetpwd, 500),
                    createFadeSlideAnimator(binding.viewLine, 500),
                    createFadeSlideAnimator(binding.vLinePassword, 500),
                    createFadeSlideAnimator(binding.btnLogin, 500)
            );
            // The end listener exists only on the not-ready path. It re-checks loginIdReady at the
            // end, because hideLoginPage may set it while the animation runs; if it is still
            // false, animationFinished lets updateLoginState play the buttons later.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (loginIdReady) {
                        playFaceAndSmsAnimation();
                    } else {
                        animationFinished = true;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        }
        // 按顺序播放三个部分的动画
        animatorSet.playSequentially(part1Animators, part2Animators, part3Animators);
        // 启动动画集合
        animatorSet.start();
    }

    public void readIntentExtras() {
        Intent intent = pageControl.getActivity().getIntent();
        if (intent != null) {
            // A missing "loginid" extra means the login id is taken from the stored user JSON and
            // the rest is loaded later by the presenter.
            boolean needNetLoad = !pageControl.getActivity().getIntent().hasExtra("loginid");
            if (needNetLoad) {
                loginId = commonInfoProvider.getUserJson().optString("loginid");
                needNetUserInfo = true;
            } else {
                loginIdReady = true;
                loginId = intent.getStringExtra("loginid");
                phone = intent.getStringExtra("phone");
                // Face login requires the intent flag, the "hasface" config set to "1" and the
                // "arcface" feature enabled; SMS requires the intent flag and "hassms" set to "1".
                boolean needFace = intent.getBooleanExtra("isFace", false) && TextUtils.equals(ConfigStore.INSTANCE.getString("hasface"), "1") && commonInfoProvider.isFeatureEnabled("arcface");
                boolean canSmsLogin = intent.getBooleanExtra("isPhone", false) && TextUtils.equals(ConfigStore.INSTANCE.getString("hassms"), "1");
                boolean isReliableDevice = intent.getBooleanExtra("isReliableDevice", false);
                updateLoginState(needFace, canSmsLogin, phone, isReliableDevice);
            }
            binding.tvLoginid.setText(loginId);
        }
    }

    public void playFaceAndSmsAnimation() {
        // Does nothing when neither face nor SMS login applies.
        if (isFaceLogin || isPhoneLogin) {
            AnimatorSet animatorSet = new AnimatorSet();
            AnimatorSet scanFaceAndPhoneLogin = new AnimatorSet();
            scanFaceAndPhoneLogin.playTogether(createFadeSlideAnimator(binding.tvFaceLogin, 500),
                    createFadeSlideAnimator(binding.tvPhoneLogin, 500));
            animatorSet.playSequentially(scanFaceAndPhoneLogin);
            animatorSet.start();
        }
    }

    public final void bindClickListeners() {
        binding.ivShowpwd.setOnClickListener(view -> onClickShowPwd());
        binding.btnLogin.setOnClickListener(view -> onClickLogin());
        binding.tvChangeLogin.setOnClickListener(view -> {
            // An account that came without an intent login id switches through the account page.
            // Otherwise an ApiResult with resetPwdEventCode is posted on the default EventBus.
            // This page closes either way.
            if (needNetUserInfo) {
                PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", false).navigation(pageControl.getContext());
            } else {
                EventBus.getDefault().post(new ApiResult(resetPwdEventCode));
            }
            finish();
        });
        binding.tvLoginForgetpwd.setOnClickListener(view -> {
            // With SMS allowed, recovery goes through the SMS tip page for this phone; otherwise
            // it goes to the ways-tip page with ways=4. Both use request 1001, which
            // onActivityResult checks.
            if (isPhoneLogin) {
                PageRouter.getsInstance().build("/activity/loginsmstip").withString("phone", phone).withString("loginid", loginId)
                        .withBoolean("isphonelogin", false)
                        .navigation(getContext(), 1001);
            } else {
                PageRouter.getsInstance().build("/activity/loginwaystip").withInt("ways", 4)
                        .navigation(getContext(), 1001);
            }
        });
        binding.tvPhoneLogin.setOnClickListener(view -> {
            // The presenter gets the phone before the SMS request, since getSmsCode takes no
            // arguments.
            presenter.setPhone(phone);
            presenter.getSmsCode();
        });
        binding.tvFaceLogin.setOnClickListener(view -> {
            //刷脸登录
            showLoading(getString(R.string.login_ing));
            presenter.faceLogin();
        });
    }

    @Override
    public void hideLoginPage() {
        // Marks the account as ready, so an entrance animation still running will include the
        // face/SMS step at its end.
        loginIdReady = true;
    }

    /**
     * 初始化presenter
     */
    public ILoginPassword.IPresenter createPresenter() {
        // Created with loginId, so readIntentExtras must run first.
        return (ILoginPassword.IPresenter) PoolRegistry.presenterPool.create("LoginPasswordPresenter", pageControl, this, loginId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //忘记密码处理
        if (requestCode == 1001 && resultCode == 100) {
            SnackbarBuilder toastBuilder = new SnackbarBuilder();
            toastBuilder.setMessage("重置成功，请登录");
            toastBuilder.setTextColor(getResources().getColor(R.color.green_36b389));
            toastBuilder.setShowIcon(true);
            toastBuilder.setGravity(Gravity.TOP);
            toastBuilder.setDuration(2000);
            toastBuilder.setShowIcon(true);
            toastBuilder.setImageRes(R.mipmap.login_icon_success);
            toastBuilder.setCancelable(false);
            toastBuilder.setBackgroundColor(getResources().getColor(R.color.green_d7f0e7));
            toastBuilder.showIn(pageControl).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
        // Hides the page's title bar for this full-screen layout.
        pageControl.getPage().hide();
        binding = LoginPasswordActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Runs before initView and createPresenter so the flags used by the animation and the
        // login id passed to the presenter are set first.
        readIntentExtras();
        initView();

        presenter = createPresenter();
        presenter.start();

        // Runs after presenter.start, so the presenter is set up before the network user-info
        // request.
        fetchUserInfoIfNeeded();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes the pending entrance animation, so it cannot touch views after the activity
            // is destroyed.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * 点击登录按钮
     */
    public void onClickLogin() {
        // Leading and trailing spaces are trimmed, so "  abc " is submitted as "abc" and a blank
        // entry counts as empty.
        password = binding.etLoginPassword.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            toast(getString(R.string.login_pwd_empty));
            return;
        }
        // The loading indicator is shown even when a login is already running; a second tap then
        // starts nothing new.
        showLoading();
        if (!presenter.isLogining()) {
            presenter.startLogin(password, null);
        }
    }

    /**
     * 点击显示密码
     */
    public void onClickShowPwd() {
        // 144 is TYPE_TEXT_VARIATION_VISIBLE_PASSWORD as set by the first branch. Any other type,
        // such as the hidden text-password type from initView, switches to visible, so each tap
        // toggles.
        if (binding.etLoginPassword.getInputType() != 144) {
            binding.etLoginPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.ivShowpwd.setImageResource(R.mipmap.login_btn_open);
        } else {
            binding.etLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.ivShowpwd.setImageResource(R.mipmap.login_btn_closed);
        }
        // Changing the input type can reset the typeface, so bold is applied again.
        binding.etLoginPassword.setTypeface(Typeface.DEFAULT_BOLD);
        Editable etable = binding.etLoginPassword.getText();
        // Moves the cursor to the end, since changing the input type can move it.
        Selection.setSelection(etable, etable.length());
    }

    @Override
    public void toast(String msg) {
        // Error style: red text on a pink background with an error icon, shown at the top for 2000
        // ms and not dismissible.
        SnackbarBuilder toastBuilder = new SnackbarBuilder();
        toastBuilder.setMessage(msg);
        toastBuilder.setTextColor(getResources().getColor(R.color.red_e03f3f));
        toastBuilder.setShowIcon(true);
        toastBuilder.setGravity(Gravity.TOP);
        toastBuilder.setDuration(2000);
        toastBuilder.setShowIcon(true);
        toastBuilder.setImageRes(R.mipmap.login_icon_error);
        toastBuilder.setCancelable(false);
        toastBuilder.setBackgroundColor(Color.parseColor("#F9D9D9"));
        toastBuilder.showIn(pageControl).show();
    }
}
