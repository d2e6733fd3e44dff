/*
 * Drives the account security screen. It reads per-account flags from ConfigStore, keyed by the
 * login id, to label the phone and face rows, and wires each row's clicks. It also implements the
 * GesturePasswordView callbacks, through which the presenter updates the gesture, fingerprint and
 * device-code widgets. Gesture, fingerprint, password and device-code actions go to the presenter
 * created in onCreate. Phone binding opens other pages, and face binding calls the arcface plugin
 * in toggleFace. faceBound and phoneBound cache the stored flags and are rewritten when a binding
 * changes, so the dialogs and labels follow the latest state.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.mvp.contract.GesturePasswordView;
import app.ui.binding.SecuritySetBinding;
import app.factory.pool.PoolRegistry;
import app.chat.SecuritySettingClickListener;
import app.navigation.VersionUtils;
import app.overlay.dialog.PasswordCheckDialog;
import app.core.callback.ResponseCallback;
import app.base.ConfigStore;
import com.app.base.common.util.NumberUtil;
import com.app.base.common.util.ToastUtil2;
import app.service.ServiceRegistry;
import floatwindow.applet.ToastUtil;
import com.quaralia.plugin.router.PluginRouter;
import app.core.ui.view.ViewUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/activity/securitysetting")
public class SecuritySettingActivity extends FrmBaseActivity implements GesturePasswordView  {
    public SecuritySetBinding binding;
    public final ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
    /**
     * Cached from the "<loginId>_isFace" config flag in initView and flipped by toggleFace after a
     * non-null plugin response. It picks the face dialog's texts and whether toggleFace deletes or
     * registers.
     */
    public boolean faceBound = false;
    /**
     * Read from "<loginId>_isPhone" in initView. After a request-code-2 result it is recomputed
     * from the stored mobile number instead.
     */
    public boolean phoneBound = false;
    /**
     * Empty until initView reads it. The phone, face and mobile config keys are built by appending
     * a suffix to it.
     */
    public String loginId = "";
    public ISecuritySetting.IPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = SecuritySetBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();
        // The presenter is created after initView has bound the listeners. This works because each
        // click lambda reads the presenter field when it fires, not when it is registered.
        presenter = (ISecuritySetting.IPresenter) PoolRegistry.presenterPool.create("SecuritySettingPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because presenter is assigned only at the very end of onCreate.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void bindListeners() {
        /* 手机号绑定 */
        binding.rlPhone.setOnClickListener(v -> modifyPhone());

        /* 人脸识别 */
        binding.rlFace.setOnClickListener(v -> {
            // A bound face gets the withdraw title and button label, and an unbound face gets the
            // bind texts.
            int titleRes, positiveRes;
            if (faceBound) {
                titleRes = R.string.face_withdraw;
                positiveRes = R.string.withdraw_face;
            } else {
                titleRes = R.string.face_bind;
                positiveRes = R.string.bind_face;
            }

            PasswordCheckDialog.Builder.getInstance()
                    .setContext(this)
                    .setTitle(getString(titleRes))
                    .setPositiveButton(getString(positiveRes), new SecuritySettingClickListener(this))
                    .create()
                    .show();
        });

        /* 获取设备码按钮 */
        binding.btnGetDeviceCode.setOnClickListener(v -> {
            presenter.getDeviceCode();
        });
        /* 修改密码 */
        binding.rlPwd.setOnClickListener(v -> {
            presenter.changePwd();
        });
        /* 重置手势密码 */
        binding.rlResetlockpattern.setOnClickListener(v -> {
            presenter.resetLockpattern();
        });
        /* 手势密码开关 */
        binding.tbLockpatternBtn.setOnClickListener(v -> {
            // Sends the switch's current checked state. tbLockpattern is otherwise set only in
            // setGestureEnabled.
            presenter.setLockpattern(binding.tbLockpattern.isChecked());

        });
        /* 指纹识别开关 */
        binding.tbLockfingerBtn.setOnClickListener(v -> {
            presenter.setLockfinger();
        });
        /* 设备管理 */
        binding.rlDevice.setOnClickListener(v -> {
            ToastUtil.openPage(pageControl.getContext(), pageControl.getActivity().getString(R.string.mini_devicelist), false);
        });
    }

    public void initView() {
        setTitle(getString(R.string.set_account_save));
        // The login id is shown on screen and prefixes the per-account ConfigStore keys read here,
        // in onActivityResult and in modifyPhone.
        loginId = commonInfoProvider.getUserJson().optString("loginid");
        binding.tvLoginid.setText(loginId);

        // Only the exact string "true" counts as bound. A missing or any other stored value leaves
        // the flag false.
        phoneBound = "true".equals(ConfigStore.INSTANCE.getString(loginId + "_isPhone"));
        faceBound = "true".equals(ConfigStore.INSTANCE.getString(loginId + "_isFace"));

        if (phoneBound) {
            binding.tvPhone.setText(getString(R.string.has_bind));
        }
        if (faceBound) {
            binding.tvFace.setText(getString(R.string.face_has_bind));
        }

        // arcface权限检查
        if (!commonInfoProvider.isFeatureEnabled("arcface") || "0".equals(ConfigStore.INSTANCE.getString("hasface"))) {
            binding.rlFace.setVisibility(View.GONE);
        }

        bindListeners();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped entirely, so neither the phone label nor the
        // presenter sees them.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request code 2 is the one modifyPhone passes when opening the personal info editor.
        // Afterwards, any stored mobile other than the empty string marks the phone as bound and
        // relabels the row.
        if (requestCode == 2) {
            String phone = ConfigStore.INSTANCE.getString(loginId + "_mobile");
            phoneBound = !TextUtils.equals(phone, "");
            updatePhoneBindText(phoneBound);

        }
        // Every OK result, code 2 included, is also forwarded to the presenter.
        presenter.onActivityResult(requestCode, data);
    }

    @Override
    public void setFingerprintEnabled(boolean isOpen) {
        // The fingerprint row is made visible whenever the presenter reports a state, and its
        // switch then mirrors isOpen.
        binding.llLockfinger.setVisibility(View.VISIBLE);
        binding.tbLockfinger.setChecked(isOpen);
    }

    @Override
    public void setGestureEnabled(boolean enabled) {
        binding.tbLockpattern.setChecked(enabled);
        // The reset-gesture row is shown only while gestures are enabled, keeping it in step with
        // the switch.
        binding.rlResetlockpattern.setVisibility(enabled ? View.VISIBLE: View.GONE);
    }

    /**
     * When counting is true a countdown is running: the button is disabled and msg is shown as
     * seconds, for example "59" becomes "59s", in blue on white. Otherwise msg is shown as-is, in
     * white on blue.
     */
    @Override
    public void showDeviceCodeCountdown(boolean counting, String msg) {
        binding.btnGetDeviceCode.setEnabled(!counting);
        int blueColor = ContextCompat.getColor(getContext(), R.color.blue_2E6CE5);

        if (counting) {
            binding.btnGetDeviceCode.setText(NumberUtil.parseInt(NumberUtil.parseInt(msg)) + "s");
            ViewUtils.setBackgroundColor(binding.btnGetDeviceCode, Color.WHITE);
            binding.btnGetDeviceCode.setTextColor(blueColor);
        } else {
            binding.btnGetDeviceCode.setText(msg);
            binding.btnGetDeviceCode.setTextColor(Color.WHITE);
            ViewUtils.setBackgroundColor(binding.btnGetDeviceCode, blueColor);
        }
    }

    // 绑定成功或取消绑定时更新文本
    public void updatePhoneBindText(boolean isBound) {
        binding.tvPhone.setText(getString(isBound ? R.string.has_bind : R.string.not_bind));
    }

    public void modifyPhone() {
        // With both checks true the user goes to the check-password page. The stored mobile is
        // passed as "phone" only when it is non-empty, and unlike the dialog route no request code
        // 2 is passed.
        if (VersionUtils.isUserCenterV8() && VersionUtils.isSmsEnabled()) {
            String mobile = ConfigStore.INSTANCE.getString(loginId + "_mobile");
            if (TextUtils.isEmpty(mobile)) {
                PageRouter.getsInstance().build("/activity/checkPwdActivity")
                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                        .navigation(getContext());
            } else {
                PageRouter.getsInstance().build("/activity/checkPwdActivity")
                        .withString("phone", mobile)
                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                        .navigation(getContext());
            }

        } else {
            // Otherwise a password dialog is shown, and its positive button keeps a null label.
            // Its callback toasts success and opens the personal info editor for the "mobile" key,
            // seeded with the stored number. The editor is started with request code 2, so
            // onActivityResult refreshes the phone label.
            PasswordCheckDialog.Builder builder = PasswordCheckDialog.Builder.getInstance();
            builder.setContext(this);
            builder.setTitle(getString(R.string.modify_phone));
            builder.setPositiveButton(null, (dialog, which) -> {
                ToastUtil2.show(getString(R.string.pwd_verify_success));
                PageRouter.getsInstance().build("/activity/personalinfoedit")
                        .withString("pageTitle", "手机号绑定")
                        .withString("text", ConfigStore.INSTANCE.getString(loginId + "_mobile"))
                        .withString("key", "mobile")
                        .navigation(getContext(), 2);

            });
            builder.create().show();
        }
    }

    public void toggleFace() {
        // faceBound chooses the plugin method: "deleteface" when bound and "registerface"
        // otherwise, both with the login id as uuid.
        if (faceBound) {
            Map<String, String> map = new HashMap<>();
            map.put("method", "deleteface");
            map.put("uuid", commonInfoProvider.getUserJson().optString("loginid"));
            PluginRouter.getInstance().invoke(pageControl.getContext(), "arcface.provider.operation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject object) {
                    // A null response changes nothing and shows no toast. A non-null one clears
                    // the flag both in memory and in ConfigStore, so initView reads the same state
                    // next time.
                    if (object != null) {
                        faceBound = false;
                        ConfigStore.INSTANCE.putString(commonInfoProvider.getUserJson().optString("loginid") + "_isFace", "false");
                        binding.tvFace.setText(getString(R.string.face_not_bind));
                        ToastUtil2.show(getString(R.string.withdraw_face_success));
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorDesc) {
                    ToastUtil2.show(getString(R.string.withdraw_face_fail));
                }
            });
        } else {
            Map<String, String> map = new HashMap<>(3);
            map.put("method", "registerface");
            map.put("uuid", commonInfoProvider.getUserJson().optString("loginid"));
            map.put("name", commonInfoProvider.getUserJson().optString("displayname"));
            map.put("version", "8.2.0");
            PluginRouter.getInstance().invoke(pageControl.getContext(), "arcface.provider.operation", map, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject object) {
                    // Registration mirrors the withdraw path but sets the flag to true. It shows
                    // no success toast; only failure is toasted.
                    if (object != null) {
                        faceBound = true;
                        ConfigStore.INSTANCE.putString(commonInfoProvider.getUserJson().optString("loginid") + "_isFace", "true");
                        binding.tvFace.setText(getString(R.string.face_has_bind));
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorDesc) {
                    toast("注册人脸失败");
                }
            });
        }
    }

    // 每个字符两侧补空格并加背景色
    public void setSpacedText(TextView textView, String text) {
        // Worked example for "AB": i=0 appends a space (length 1), and i=1 appends " A " and
        // records span 1..4. Then i=2 appends a space and i=3 appends " B ", recording 5..8. Each
        // letter ends up in a highlighted three-character block preceded by one plain space, and
        // empty text gives an empty result.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        List<Pair<Integer, Integer>> spans = new ArrayList<>(text.length());

        for (int i = 0; i < text.length() * 2; i++) {
            if (i % 2 == 0) {
                builder.append(" ");
            } else {
                int begin = builder.length();
                builder.append(" ");
                builder.append(text.charAt(i / 2));
                builder.append(" ");
                int end = builder.length();
                spans.add(new Pair<>(begin, end));
            }
        }

        int color = android.graphics.Color.parseColor("#DCE6FF");
        // A new BackgroundColorSpan is made for each block because setting the same span object
        // again on a Spannable moves it rather than adding another.
        for (Pair<Integer, Integer> span : spans) {
            builder.setSpan(new BackgroundColorSpan(color), span.first, span.second,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        textView.setText(builder);
    }

    @Override
    public void showPrompt(String msg) {
        // Empty or null msg hides the code with INVISIBLE, which keeps its layout space, rather
        // than GONE.
        if (TextUtils.isEmpty(msg)) {
            binding.tvDeviceCode.setVisibility(View.INVISIBLE);
        } else {
            binding.tvDeviceCode.setVisibility(View.VISIBLE);
            setSpacedText(binding.tvDeviceCode, msg);
        }
    }
}
