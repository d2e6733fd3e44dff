package com.quaralia.ui.component.lockfinger.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.ui.lock.finger.util.FingerprintPrefs;
import app.ui.lock.pattern.util.model.LockType;
import lib.frame.ui.component.gesture.store.code.GestureRequestCode;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.quaralia.ui.widget.dialog.DialogUtil;

/**
 * The fingerprint screen: unlocks the app (start-up gate with extra "nextPageBuild", or the lock
 * put up after the background timeout), or, opened by goVerify, checks a finger before the finger
 * lock is switched. It listens to the system fingerprint reader while shown; without a reader or
 * an enrolled finger it says so, and the unlock offers the password login instead.
 */
@Route(path = "/activity/fingerLoginActivity")
public class FingerLoginActivity extends FrmBaseActivity {

    /**
     * Set when the app comes back after too long in the background; the lock screen stays until
     * it is cleared.
     */
    public static boolean lockRequired = false;

    public TextView tvMessage;
    public TextView tvPasswordLogin;
    public LockType lockType = LockType.NONE;
    /**
     * Opened by goVerify: a matching finger ends the screen with RESULT_OK.
     */
    public boolean verify;
    /**
     * The route opened after an unlock at start-up; empty for the timeout lock.
     */
    public String nextPageBuild;
    public CancellationSignal cancellationSignal;

    /**
     * Checks a finger; the result comes back under GestureRequestCode.REQUEST_FINGER.
     */
    public static void goVerify(Activity activity) {
        Intent intent = new Intent(activity, FingerLoginActivity.class);
        intent.putExtra("verify", true);
        activity.startActivityForResult(intent, GestureRequestCode.REQUEST_FINGER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verify = getIntent().getBooleanExtra("verify", false);
        nextPageBuild = getIntent().getStringExtra("nextPageBuild");
        // Only the unlock opened while the timeout flag is set is the lock LockManager closes once
        // the flag is cleared.
        if (!verify && lockRequired) {
            lockType = LockType.FINGER;
        }
        setLayout(R.layout.frm_finger_login_activity);
        setTitle(verify ? "验证指纹" : "指纹解锁");
        tvMessage = findViewById(R.id.tv_message);
        tvPasswordLogin = findViewById(R.id.tv_password_login);
        tvPasswordLogin.setVisibility(verify ? View.GONE : View.VISIBLE);
        tvPasswordLogin.setOnClickListener(v -> onPasswordLogin());
    }

    public LockType getLockType() {
        return lockType;
    }

    @Override
    public void onResume() {
        super.onResume();
        startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    /**
     * Waits for a finger on the system reader.
     */
    public void startListening() {
        if (!FingerprintPrefs.isSupported() || !FingerprintPrefs.hasEnrolled()) {
            showMessage("未检测到可用的指纹", true);
            return;
        }
        showMessage("请验证指纹", false);
        final CancellationSignal signal = new CancellationSignal();
        cancellationSignal = signal;
        FingerprintManagerCompat.from(this).authenticate(null, 0, signal,
                new FingerprintManagerCompat.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                        onFingerVerified();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        showMessage("指纹验证失败，请重试", true);
                    }

                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                        showMessage(String.valueOf(helpString), false);
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, CharSequence errString) {
                        // Our own cancel on pause is not an error to show.
                        if (!signal.isCanceled()) {
                            showMessage(String.valueOf(errString), true);
                        }
                    }
                }, null);
    }

    public void stopListening() {
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
        cancellationSignal = null;
    }

    public void showMessage(String message, boolean error) {
        tvMessage.setText(message);
        tvMessage.setTextColor(error ? LockPatternView.COLOR_WRONG : 0xFF666666);
    }

    /**
     * Verify: RESULT_OK. Unlock: clears the lock and opens the next page, if any.
     */
    public void onFingerVerified() {
        stopListening();
        if (verify) {
            setResult(RESULT_OK);
        } else {
            lockRequired = false;
            if (!TextUtils.isEmpty(nextPageBuild)) {
                PageRouter.getsInstance().build(nextPageBuild).navigation(this);
            }
        }
        finish();
    }

    /**
     * Asks, then turns the finger lock off and logs out so the user logs in again with the
     * password.
     */
    public void onPasswordLogin() {
        DialogUtil.showConfirmDialog(this, getString(R.string.prompt), "关闭指纹登录，" + getString(R.string.gesture_relogin),
                (dialog, which) -> {
                    FingerprintPrefs.disable();
                    EpointAppManager.getInstance().exitApp();
                }, null);
    }
}
