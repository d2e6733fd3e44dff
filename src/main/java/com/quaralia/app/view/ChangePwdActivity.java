/*
 * Lets the user change their password. Three fields are checked in order, the new password is
 * tested against a rule read from the user's profile JSON, and the request goes through
 * PluginRouter to the contact provider's server operation. On success a dialog that cannot be
 * cancelled exits the app once it is confirmed; on failure a toast shows the server message or a
 * default one. An intent extra can force the change, which turns off slide-to-close, the cancel
 * text and the back key.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.core.callback.ResponseCallback;
import com.app.base.common.util.ToastUtil2;
import app.ui.binding.ChangePasswordBinding;
import app.navigation.PermissionConstants;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;
import com.framework.ui.widget.dialog.CustomDialog;

import com.quaralia.app.R;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/activity/changepwd")
public class ChangePwdActivity extends FrmBaseActivity {
    /**
     * Read from the intent in readForceModifyFlag; while it is true, enableSlidClose, onNbLeft and
     * onBackPressed keep the user on the screen.
     */
    public boolean forceModify;
    public ChangePasswordBinding binding;

    @Override
    public boolean enableSlidClose() {
        return !forceModify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ChangePasswordBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(getString(R.string.pwd_change_title));
        initView();
        // Must follow initView, which makes the cancel text visible; if this ran first, its forced
        // hide would be undone.
        readForceModifyFlag();
    }

    public void initView() {
        pageControl.getPage().show();
        getNbViewHolder().leftText.setText(getString(R.string.cancel));
        getNbViewHolder().leftText.setVisibility(View.VISIBLE);
        getNbViewHolder().rightTexts[0].setText(getString(R.string.save));
        getNbViewHolder().rightTexts[0].setVisibility(View.VISIBLE);
    }

    @Override
    public void onNbLeft(View v) {
        super.onNbLeft(v);
        if (!forceModify) {
            finish();
        }
    }

    /**
     * Checks stop at the first failure; an empty field gets focus with the cursor at its end. The
     * values are trimmed before both the checks and the request.
     */
    @Override
    public void onNbRight(View v, int categoryId) {
        super.onNbRight(v, categoryId);
        String oldPwd = binding.etOldpwd.getText().toString().trim();
        String newPwd = binding.etNewpwd.getText().toString().trim();
        String confirmPwd = binding.etConfirmnewpwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd)) {
            toast(getString(R.string.pwd_input_old));
            binding.etOldpwd.requestFocus();
            binding.etOldpwd.setSelection(binding.etOldpwd.getText().length());
            return;
        } else if (TextUtils.isEmpty(newPwd)) {
            toast(getString(R.string.pwd_input_new));
            binding.etNewpwd.requestFocus();
            binding.etNewpwd.setSelection(binding.etNewpwd.getText().length());
            return;
        } else if (TextUtils.isEmpty(confirmPwd)) {
            toast(getString(R.string.pwd_confirm_new));
            binding.etConfirmnewpwd.requestFocus();
            binding.etConfirmnewpwd.setSelection(binding.etConfirmnewpwd.getText().length());
            return;
        } else if (!TextUtils.equals(newPwd, confirmPwd)) {
            // 两次输入的新密码不相同
            toast(getString(R.string.pwd_notsame_error));
            return;
        } else if (TextUtils.equals(newPwd, oldPwd)) {
            // 新密码与原密码一致
            toast(getString(R.string.pwd_same_error));
            return;
        } else if (!checkPasswordRule(newPwd)) {
            return;
        }
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("method", "editPwd");
        params.put("encrypttype", "2");
        params.put("oldpwd", oldPwd);
        params.put("newpwd", newPwd);
        PluginRouter.getInstance().invoke(getContext(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {
                hideLoading();
                // The dialog cannot be dismissed, so the only way on is the confirm button, which
                // exits the app.
                CustomDialog.Builder successDialog = new CustomDialog.Builder(getContext());
                successDialog.setCancelable(false);
                successDialog.setIcon(R.mipmap.img_modify_success_pic);
                successDialog.setTitle(getString(R.string.pwd_change_success));
                successDialog.setMessage(getString(R.string.pwd_relogin));
                successDialog.setPositiveButton(getString(R.string.pwd_change_confirm), (dialog, which) -> {
                    EpointAppManager.getInstance().exitApp();
                });
                successDialog.create().show();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorDetail) {
                hideLoading();
                pageControl.showToast(TextUtils.isEmpty(errorMsg) ? getString(R.string.pwd_change_fail) : errorMsg);
            }
        });
    }

    /**
     * The rule comes from the user JSON, and an empty value counts as "0", meaning no check. "1"
     * needs at least 8 characters, and "2" and "3" need that many character kinds from
     * getPasswordStrength. Any other value is used as a regex that must match the whole password;
     * on a mismatch the user JSON's complexpasswordmsg is shown.
     */
    public boolean checkPasswordRule(String newPwd){
        String ruleInfo = TextUtils.isEmpty(ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString(PermissionConstants.PASSWORD_RULE_KEY)) ? "0" : ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString(PermissionConstants.PASSWORD_RULE_KEY);
        switch (ruleInfo) {
            case "0":
                return true;
            case "1":
                return isLengthValid(newPwd);
            case "2":
                if (getPasswordStrength(newPwd) < 2) {
                    ToastUtil2.show("密码需要包含大小写字母、数字、特殊字符组合中的两种以上");
                    return false;
                }
                return true;
            case "3":
                if (getPasswordStrength(newPwd) < 3) {
                    ToastUtil2.show("密码需要包含大小写字母、数字、特殊字符组合中的三种以上");
                    return false;
                }
                return true;
            default:
                if (!newPwd.matches(ruleInfo)) {
                    ToastUtil2.show(ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("complexpasswordmsg"));
                    return false;
                }
                return true;
        }
    }

    public boolean isLengthValid(String password) {
        if(password.length()<8){
            ToastUtil2.show("密码不能小于8位，请重新输入");
            return false;
        }else {
            return true;
        }
    }

    /**
     * Returns 0 for a password under 8 characters, otherwise counts the kinds present: digits,
     * lowercase, uppercase and the listed symbol ranges. For example "abc12345" scores 2, so it
     * passes rule "2" but not rule "3".
     */
    public int getPasswordStrength(String password) {
        int strength = 0;
        if (!isLengthValid(password)) {
            return strength;
        } else {
            if (password.matches(".*[0-9].*")) {
                strength++;
            }
            if (password.matches(".*[a-z].*")) {
                strength++;
            }
            if (password.matches(".*[A-Z].*")) {
                strength++;
            }
            if (password.matches(".*[\\x21-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7B-\\x7F].*")) {
                strength++;
            }
        }
        return strength;
    }

    /**
     * With the flag set, slide-to-close is also turned off through pageControl, on top of
     * enableSlidClose.
     */
    public void readForceModifyFlag() {
        forceModify = getIntent().getBooleanExtra("is_force_modify_pwd", false);
        if (forceModify) {
            pageControl.setSlideCloseEnabled(false);
            getNbViewHolder().leftText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (!forceModify) {
            super.onBackPressed();
        }
    }
}
