/*
 * Drives the account-and-password login screen. onCreate inflates the binding, registers for
 * EventBus and wires every view in initView. It then starts a presenter taken from PoolRegistry,
 * which reports back through the PageScreenView callbacks: showSetting on success, showDialog for
 * device verification, showTitle and toast for errors, and showHome or showEmptyScreen for the
 * agreement checkbox. Login is gated on a privacy-agreement flag stored in ConfigStore, which
 * onAgreementToggle flips and onClickLogin reads. A list of saved accounts slides open below the
 * account field and pushes the login button down within the space left above the phone-login link
 * or the version label.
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.media.DeviceUtil;
import app.result.ApiResult;
import app.ui.binding.LoginAccountActivityBinding;
import app.mvp.contract.PageScreenView;
import app.factory.pool.PoolRegistry;
import app.navigation.AccountHistoryStore;
import app.navigation.DailyRecordLogger;
import app.navigation.EditTextHelper;
import app.navigation.PageNavigator;
import app.navigation.VersionUtils;
import android.text.style.ClickableSpan;
import app.service.ServiceRegistry;
import app.ui.snackbar.SnackbarBuilder;
import com.quaralia.ui.widget.dialog.DialogUtil;
import app.ui.recycler.ItemClickListener;

import com.quaralia.app.R;
import com.quaralia.app.adapter.LoginAccountAdapter;
import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with PageRouter under this path. The screen opens other pages with request codes 1001
 * (forgot password), 1002 (SMS login) and 1003 (device check).
 */
@Route(path = "/activity/loginaccount")
public class LoginAccountActivity extends FrmBaseActivity implements PageScreenView, ItemClickListener {
    /**
     * Saved account names, read once in initView. Positions from the account list adapter index
     * into this array, and its length sizes the dropdown in toggleAccountList; when it is null or
     * empty, no adapter is set.
     */
    public String[] accountNames;
    public LoginAccountAdapter accountAdapter;
    public ILoginAccount.IPresenter presenter;
    /**
     * Posts the delayed entrance animation; onDestroy clears its queue so the animation cannot run
     * after the screen is gone.
     */
    public Handler handler;
    /**
     * Trimmed password captured by the last onClickLogin that passed validation, forwarded to the
     * device-check page by showDialog.
     */
    public String password;

    //向下的黑色箭头
    public static final int arrowDownIcon = R.mipmap.img_arrow_black_down;
    //向上的黑色箭头
    public static final int arrowUpIcon = R.mipmap.img_arrow_black_up;

    /**
     * Makes onWindowFocusChanged ask the presenter for the privacy prompt only the first time the
     * window gains focus.
     */
    public boolean firstFocus = true;
    public LoginAccountActivityBinding binding;

    /**
     * Kept as fields so the spans stay attached to agreementText, which onDestroy strips of spans
     * and empties.
     */
    public ClickableSpan serviceAgreementSpan;
    public ClickableSpan privacySpan;

    public SpannableStringBuilder agreementText;

    /**
     * The page header is hidden before the layout is set. The presenter is created and started
     * only after initView, so its first callbacks find the views and listeners already in place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getPage().hide();
        binding = LoginAccountActivityBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Guarded so that a second registration of the same instance is skipped, since EventBus
        // throws if a subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending entrance animation and any other queued work before dropping the
        // handler.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
        // Clears the spans first, because they hold the anonymous ClickableSpan objects that
        // reference this activity, then clears the text itself.
        if (agreementText != null) {
            agreementText.clearSpans();
            agreementText.clear();
            agreementText = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Delivered on the main thread. A result whose code matches
     * LoginPasswordActivity.resetPwdEventCode wipes both fields, and every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult apiResult) {
        if (apiResult.code == LoginPasswordActivity.resetPwdEventCode) {
            onClearInput();
        }
    }

    /**
     * Sets up views in a fixed order: account dropdown, field watchers, password field, delayed
     * entrance animation, optional phone-login link, agreement text, click listeners,
     * SMS-dependent links, and finally the secure window flag.
     */
    public void initView() {
        // Starts fully transparent because playEntranceAnimation fades it in with the rest of the
        // form.
        binding.btnLogin.setAlpha(0f);
        binding.btnLogin.setChangeAlphaWhenPress(true);
        accountNames = AccountHistoryStore.getAccounts();
        // With no saved accounts, no adapter or layout manager is attached to the list.
        if (accountNames != null && accountNames.length != 0) {
            accountAdapter = new LoginAccountAdapter(this, accountNames) {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    // Reuses the adapter's holder and only switches the account label to bold.
                    ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                    viewHolder.accountText.setTypeface(Typeface.DEFAULT_BOLD);
                    return viewHolder;
                }
            };
            binding.rvAccount.setLayoutManager(new LinearLayoutManager(this));
            accountAdapter.setClickListener(this);
            binding.rvAccount.setAdapter(accountAdapter);
        }

        binding.etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon whenever the account field holds any text, including
                // whitespace only.
                if (!TextUtils.isEmpty(s)) {
                    binding.ivClear.setVisibility(View.VISIBLE);
                } else {
                    binding.ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        EditTextHelper.configureEditText(binding.etPassword);
        // Starts masked; onClickShowPwd toggles between this combined type and the
        // visible-password variation.
        binding.etPassword.setInputType(
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        binding.etPassword.setTypeface(Typeface.DEFAULT_BOLD);
        // Returns true for every action, so editor actions are always consumed. Login runs on the
        // GO action or on the down event of the Enter key, not on its release.
        binding.etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 软键盘“前往”或回车键按下时登录
                if (actionId == EditorInfo.IME_ACTION_GO
                        || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event
                        .getAction())) {
                    onClickLogin();
                }
                return true;
            }
        });
        binding.etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The visibility icon appears only while the password field has text; it is the
                // same view onClickShowPwd switches between its open and closed images.
                if (binding.etPassword.getText() != null) {
                    if (!TextUtils.isEmpty(binding.etPassword.getText().toString())) {
                        binding.ivLoginRed.setVisibility(View.VISIBLE);
                    } else {
                        binding.ivLoginRed.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        handler = new Handler();
        // Starts the entrance after 200 ms; the chain then takes seven sequential 500 ms steps,
        // 3500 ms in all.
        handler.postDelayed(this::playEntranceAnimation, 200);

        // A resource id of 0 is treated as no setting and gives an empty flag.
        int changeFlag = ResManager.getStringInt("show_change_platform");
        String flagStr = changeFlag == 0 ? "" : ApplicationHolder.requireApplication().getString(changeFlag);

        // Only the exact value "1" shows the environment-switch link. Otherwise it is INVISIBLE
        // rather than GONE, so it still takes up its space.
        binding.tvPhoneLogin.setVisibility(TextUtils.equals("1", flagStr) ? View.VISIBLE : View.INVISIBLE);
        binding.tvAppVersion.setText(getString(R.string.app_name) + " 8.2.0");
        // LinkMovementMethod is needed for the ClickableSpan objects below to receive taps.
        binding.tvPlatformConfig.setMovementMethod(LinkMovementMethod.getInstance());
        // The span offsets depend on this exact text. The first seven characters come before the
        // first bracket, so indices 7 to 13 cover the service-agreement title with its brackets,
        // and 14 to 20 cover the privacy-policy title, with the connector at index 13. Editing the
        // sentence means recomputing both ranges.
        agreementText = new SpannableStringBuilder("我已阅读并同意《服务协议》和《隐私政策》");
        serviceAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                PageNavigator.getInstance().openPageUrl(getContext(), "file:///android_asset/service_agreement.html", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Colours the text with the paint's link colour and, unlike the default
                // ClickableSpan, does not underline it.
                ds.setColor(ds.linkColor);
            }
        };
        agreementText.setSpan(serviceAgreementSpan, 7, 13, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                PageNavigator.getInstance().openPageUrl(getContext(), "file:///android_asset/privacy_clause.html", false);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
            }
        };
        agreementText.setSpan(privacySpan, 14, 20, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        binding.tvPlatformConfig.setText(agreementText);
        // The checkbox icon toggles the stored agreement flag rather than any local state.
        binding.ivAgreement.setOnClickListener(v -> onAgreementToggle());

        // 加载需要点击加载的监听器
        bindClickListeners();
        // The forgot-password and SMS-login links are shown only when SMS is enabled.
        if (!VersionUtils.isSmsEnabled()) {
            binding.tvLoginError.setVisibility(View.GONE);
            binding.tvLoginWelcome.setVisibility(View.GONE);
        } else {
            binding.tvLoginError.setVisibility(View.VISIBLE);
            binding.tvLoginWelcome.setVisibility(View.VISIBLE);
        }
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays
        // while the password is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs once: firstFocus is cleared before the presenter call, so later focus changes, such
        // as returning from a dialog, do not show the prompt again.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            presenter.showPrivacy();
        }
    }

    @Override
    public boolean enableSlidClose() {
        return false;
    }

    //初始话P层
    public ILoginAccount.IPresenter createPresenter() {
        // Looks the presenter up by name in the shared pool, passing the page control and this
        // view. The cast expects the pool to return an ILoginAccount presenter for that name.
        return (ILoginAccount.IPresenter) PoolRegistry.presenterPool.create("LoginAccountPresenter", pageControl, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 is the forgot-password page opened from bindClickListeners. A result of 100
        // from it shows a green success banner at the top for 2000 ms.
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

    //清空输入的用户名，登录密码
    public void onClearInput() {
        binding.ivClear.setVisibility(View.GONE);
        binding.etAccount.setText("");
        binding.etPassword.setText("");
        binding.etAccount.requestFocus();
    }

    /**
     * Works in three stages. The privacy flag must be "1" or equal the stored service_privacy_url
     * value, otherwise the privacy dialog appears. Both trimmed fields must be non-empty,
     * otherwise the prompt group appears. Only then does loading show and the presenter start the
     * login, whose outcome arrives through this view's callbacks.
     */
    public void onClickLogin() {
        String isAgree = ConfigStore.INSTANCE.getString("PrivacyisAgree");
        String serviceUrl = ConfigStore.INSTANCE.getString("service_privacy_url");

        // An empty flag fails even when the URL setting is empty too, because the isEmpty test
        // runs first.
        if (TextUtils.isEmpty(isAgree) || !(TextUtils.equals(isAgree, "1") || TextUtils.equals(isAgree, serviceUrl))) {
            // 默认弹出隐私弹窗
            showPrivacyDialog();
            return;
        }

        String account = binding.etAccount.getText().toString().trim();
        password = binding.etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            binding.groupPrompt.setVisibility(View.VISIBLE);
            return;
        }
        binding.groupPrompt.setVisibility(View.GONE);
        showLoading();
        presenter.startLogin(account, password, null);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View v, int position) {
        String account = accountNames[position];
        binding.etAccount.setText(account);
        // Places the cursor after the last character.
        binding.etAccount.setSelection(account.length());
        toggleAccountList();
    }

    //查看密码
    public void onClickShowPwd() {
        // The comparison is against the visible variation alone, so the initial masked type (text
        // class plus password variation) counts as hidden and the first tap reveals it.
        if (binding.etPassword.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            //显示
            binding.etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            binding.ivLoginRed.setImageResource(R.mipmap.login_btn_open);
        } else {
            //隐藏
            binding.etPassword.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            binding.ivLoginRed.setImageResource(R.mipmap.login_btn_closed);
        }
        // Reapplied after each input type change so both states keep the bold face set in
        // initView; the cursor is then moved to the end.
        binding.etPassword.setTypeface(Typeface.DEFAULT_BOLD);
        Editable etable = binding.etPassword.getText();
        Selection.setSelection(etable, etable.length());
    }

    /**
     * Called when the login needs verification on an unrecognised device. Forwards the login id,
     * phone, both capability flags and the password saved by onClickLogin, with request code 1003.
     */
    @Override
    public void showDialog(String loginId, boolean isphone, boolean isface, String phone) {
        hideLoading();
        PageRouter.getsInstance().build("/activity/logindevicecheck")
                .withString("loginid", loginId)
                .withBoolean("isphone", isphone)
                .withBoolean("isface", isface)
                .withString("phone", phone)
                .withString("pwd", this.password)
                .navigation(getContext(), 1003);
    }

    /**
     * Successful login: records a daily entry, hides the keyboard and marks the shared login
     * state. It then opens the main page with fromlogin set to 1 and closes this screen, so Back
     * does not return to it.
     */
    @Override
    public void showSetting() {
        DailyRecordLogger.logDailyRecord("0");
        DeviceUtil.hideKeyboard(binding.etPassword);

        //进入主页
        ServiceRegistry.requireService(ICommonInfoProvider.class).setLogin(true);
        hideLoading();
        PageRouter.getsInstance().build("/activity/mainActivity")
                .withInt("fromlogin", 1)
                .navigation();
        finish();
    }

    /**
     * Error banner: red text with an error icon on a pink background, anchored at the top for 2000
     * ms. showTitle routes presenter errors here.
     */
    @Override
    public void toast(String content) {
        SnackbarBuilder toastBuilder = new SnackbarBuilder();
        toastBuilder.setMessage(content);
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

    /**
     * Shows the checked agreement icon; onAgreementToggle calls it after storing the flag as "1".
     */
    @Override
    public void showEmptyScreen() {
        binding.ivAgreement.setImageResource(R.mipmap.login_btn_choose_clicked);
    }

    /**
     * Shows the unchecked agreement icon, the counterpart used after the flag is stored as "0".
     */
    @Override
    public void showHome() {
        binding.ivAgreement.setImageResource(R.mipmap.login_btn_choose_normal);
    }

    @Override
    public void showTitle(String title) {
        hideLoading();
        toast(title);
    }

    /**
     * Fades the view from transparent through half to opaque while sliding it up 20 pixels into
     * place, both over the same duration.
     */
    public Animator createFadeInAnimator(View view, int duration) {
        AnimatorSet alphaAndYAnimator = new AnimatorSet();
        alphaAndYAnimator.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0F, 0.5F, 1F).setDuration(duration).setDuration(duration),
                ObjectAnimator.ofFloat(view, "translationY", 20, 0F).setDuration(duration).setDuration(duration)
        );
        return alphaAndYAnimator;
    }

    /**
     * Child sets passed to playSequentially run one after another, while the views inside the
     * account and password groups fade together. Each step lasts 500 ms.
     */
    public void playEntranceAnimation() {
        AnimatorSet animators = new AnimatorSet();
        AnimatorSet accountAnimator = new AnimatorSet();
        accountAnimator.playTogether(
                createFadeInAnimator(binding.tvLoginAccount, 500),
                createFadeInAnimator(binding.etAccount, 500),
                createFadeInAnimator(binding.viewLineAccount, 500),
                createFadeInAnimator(binding.ivLoginError, 500)
        );
        AnimatorSet passwordAnimator = new AnimatorSet();
        passwordAnimator.playTogether(
                createFadeInAnimator(binding.tvLoginForgetpwd, 500),
                createFadeInAnimator(binding.etPassword, 500),
                createFadeInAnimator(binding.ivLoginRed, 500),
                createFadeInAnimator(binding.viewLine, 500),
                createFadeInAnimator(binding.tvLoginError, 500),
                createFadeInAnimator(binding.viewLinePassword, 500)
        );

        animators.playSequentially(
                createFadeInAnimator(binding.tvLoginTitle, 500),
                createFadeInAnimator(binding.tvLoginPwd, 500),
                accountAnimator,
                passwordAnimator,
                createFadeInAnimator(binding.btnLogin, 500),
                createFadeInAnimator(binding.tvLoginWelcome, 500),
                createFadeInAnimator(binding.tvPhoneLogin, 500)
        );
        animators.start();
    }

    /**
     * Opens or closes the saved-account list. Opening also pushes the login button down when the
     * list is taller than the button's normal top gap; the list height is item height times
     * account count plus the minimum top gap. Example: with item height 40, three accounts, a
     * minimum gap of 20 and a normal gap of 100, the list needs 140, so the button moves by 40 if
     * that fits.
     */
    public void toggleAccountList() {
        int btnTopNormalMargin = this.getResources()
                .getDimensionPixelSize(R.dimen.login_btn_top_normal_margin); // 默认距离顶部
        int btnTopMinMargin = this.getResources()
                .getDimensionPixelSize(R.dimen.login_btn_top_min_margin); // 最小距离顶部

        // 先清理掉动画影响
        binding.rvAccount.clearAnimation();
        binding.rvAccount.setTranslationY(0);
        binding.rvAccount.setAlpha(1);
        binding.btnLogin.clearAnimation();
        binding.btnLogin.setTranslationY(0);
        if (binding.rvAccount.getVisibility() == View.VISIBLE) {
            binding.rvAccount.setVisibility(View.GONE);
            binding.ivLoginError.setImageResource(arrowDownIcon);
        } else {
            binding.rvAccount.setVisibility(View.VISIBLE);
            binding.ivLoginError.setImageResource(arrowUpIcon);

            ObjectAnimator btnAnim = null;
            // 这里只计算 “登录” 按钮和账号列表的位置关系，不处理账号和密码

            // 根据账号列表计算账号列表的高度, 顺便加上最小距离顶部的距离
            int accountListHeight =
                    this.getResources().getDimensionPixelSize(R.dimen.login_account_item_height) * (
                            null == accountNames ?
                                    0 : accountNames.length) + btnTopMinMargin;
            // When the list fits inside the normal gap, btnAnim stays null and only the list fades
            // in.
            if (accountListHeight > btnTopNormalMargin) {
                // 通过比较“电话登录”和版本号两个控件之间的距离计算需要预留的距离
                int btnBottomMinMargin = this.getResources()
                        .getDimensionPixelSize(R.dimen.login_btn_bottom_min_margin); // 最小距离底部

                // The bottom anchor is the phone-login link when it is visible, otherwise the
                // version label. Only the y coordinate in window space is used.
                int[] xLocatin = new int[2];
                if (binding.tvPhoneLogin.getVisibility() == View.VISIBLE) {
                    binding.tvPhoneLogin.getLocationInWindow(xLocatin);
                } else {
                    binding.tvAppVersion.getLocationInWindow(xLocatin);
                }

                // 根据账号输入框的底部和 “电话登录” 或版本号的顶部，计算他们位置的距离
                int[] yLocatin = new int[2];
                binding.viewLineAccount.getLocationInWindow(yLocatin);

                int btnHeight = binding.btnLogin.getHeight(); // 按钮高度
                // Space available for the list runs from the account underline down to the anchor,
                // minus the bottom gap, the button height and the top gap. Example: anchor at 900,
                // underline at 400, bottom gap 60, button 80 and top gap 20 give 340.
                int maxHeight =
                        xLocatin[1] - yLocatin[1] - btnBottomMinMargin - btnHeight - btnTopMinMargin;
                // With ten 40-pixel items the list needs 400, which is at least 340, so the list
                // is capped at 340 and the button moves 20 + 340 - 100 = 260. With three items,
                // 120 is below 340, and the else branch moves the button 140 - 100 = 40.
                if (accountListHeight - btnTopMinMargin >= maxHeight) {
                    btnAnim = ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0,
                                    btnTopMinMargin + maxHeight - btnTopNormalMargin)
                            .setDuration(500);
                    ViewGroup.LayoutParams params = binding.rvAccount.getLayoutParams();
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(0, 0);
                    }
                    // 设置最大高度，省下的减去按钮高度和按钮的等距
                    params.height = maxHeight;
                    binding.rvAccount.setLayoutParams(params);
                    binding.rvAccount.setHasFixedSize(true);
                } else {
                    btnAnim = ObjectAnimator.ofFloat(binding.btnLogin, "translationY", 0,
                                    (accountListHeight - btnTopNormalMargin))
                            .setDuration(500);
                }
            }

            AnimatorSet accountListAnim = new AnimatorSet();
            ObjectAnimator alphaAnim =
                    ObjectAnimator.ofFloat(binding.rvAccount, "alpha", 0, 0.3F, 1F)
                            .setDuration(500);
            ObjectAnimator translationYAnim =
                    ObjectAnimator.ofFloat(binding.rvAccount, "translationY", -15F, 0F)
                            .setDuration(500);
            List<Animator> animatorList = new ArrayList<>(4);
            animatorList.add(btnAnim);
            animatorList.add(alphaAnim);
            animatorList.add(translationYAnim);
            // 去掉空对象，批量设置动画
            accountListAnim.playTogether(CollectionsKt.filter(animatorList, obj -> obj != null));
            accountListAnim.start();
        }
    }

    /**
     * Flips the stored agreement flag. A value that onClickLogin counts as agreed becomes "0",
     * anything else becomes "1", and the checkbox icon follows.
     */
    public void onAgreementToggle() {
        String isAgree = ConfigStore.INSTANCE.getString("PrivacyisAgree");
        String serviceUrl = ConfigStore.INSTANCE.getString("service_privacy_url");

        if (TextUtils.equals(isAgree, "1") || (!TextUtils.isEmpty(isAgree) && TextUtils.equals(isAgree, serviceUrl))) {
            ConfigStore.INSTANCE.putString("PrivacyisAgree", "0");
            showHome();
        } else {
            ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");
            showEmptyScreen();
        }
    }

    /**
     * Choosing to view asks the presenter to show the privacy content; choosing exit ends the
     * whole process with System.exit(0).
     */
    public void showPrivacyDialog() {
        DialogUtil.showConfirmDialog(getContext(), getString(R.string.open_privacy_pop_title1), getString(
                R.string.open_privacy_pop_content), true, getString(
                R.string.open_privacy_see), getString(R.string.open_privacy_exit), (dc, which) -> {
            presenter.showPrivacy();
        }, (dialog, which) -> System.exit(0));
    }

    /**
     * Request codes here pair with onActivityResult. 1001 opens forgot password, whose result 100
     * shows the success banner, and 1002 opens SMS login; the environment page opens without a
     * request code.
     */
    public void bindClickListeners() {
        binding.ivClear.setOnClickListener(v -> onClearInput());
        binding.ivLoginError.setOnClickListener(v -> toggleAccountList());
        binding.ivLoginRed.setOnClickListener(v -> onClickShowPwd());
        binding.tvLoginError.setOnClickListener(v ->
                PageRouter.getsInstance().build("/activity/forgetpwdinput")
                        .navigation(getContext(), 1001));
        binding.btnLogin.setOnClickListener(v -> onClickLogin());
        binding.tvLoginWelcome.setOnClickListener(v ->
                PageRouter.getsInstance().build("/activity/loginsmsinput")
                        .navigation(getContext(), 1002));
        binding.tvPhoneLogin.setOnClickListener(v ->
                PageRouter.getsInstance().build("/activity/changeenv")
                        .navigation());
    }
}
