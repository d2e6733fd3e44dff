package com.quaralia.ui.component.lockpattern.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import app.base.ConfigStore;
import app.navigation.VersionUtils;
import app.ui.lock.pattern.util.GesturePrefs;
import app.ui.lock.pattern.util.model.LockType;
import com.frame.ui.component.lock.util.mode.GestureMode;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.quaralia.ui.widget.dialog.DialogUtil;

import java.util.List;

/**
 * The gesture screen: unlocks the app (start-up gate with extra "nextPageBuild", or the lock put
 * up after the background timeout), or checks the gesture before it is reset or turned off
 * (extra "gestureMode"). This base checks against the gesture saved on the device by
 * CreateGestureActivity; SecurityGestureLoginActivity asks the server instead.
 */
@Route(path = "/activity/gestureLoginActivity")
public class GestureLoginActivity extends FrmBaseActivity implements LockPatternView.OnPatternListener {

    /**
     * Set when the app comes back after too long in the background; the lock screen stays until
     * it is cleared.
     */
    public static boolean lockRequired = false;

    /**
     * Wrong drawings allowed on the device check before the user must log in again.
     */
    public static final int MAX_FAIL_COUNT = 5;

    /**
     * How long a wrong drawing stays shown.
     */
    public static final long ERROR_SHOW_TIME = 1000;

    public enum Status {
        DEFAULT,
        ERROR,
        CORRECT
    }

    public LockPatternView lockPatternView;
    public TextView tvMessage;
    public TextView tvForget;
    public GestureMode gestureMode = GestureMode.LOGIN_GESTURE;
    public LockType lockType = LockType.NONE;
    /**
     * The route opened after an unlock at start-up; empty for the timeout lock.
     */
    public String nextPageBuild;
    /**
     * Drawings left before the user must log in again; 0 or less means none. The server's reply
     * sets it when the server checks.
     */
    public int failCode = MAX_FAIL_COUNT;

    public final Runnable clearPatternRunnable = () -> updateStatus(Status.DEFAULT);

    /**
     * The ConfigStore key of the gesture saved on the device (its encoded cells).
     */
    public static String getLocalGestureKey() {
        return GesturePrefs.getGestureKey() + "_pattern";
    }

    /**
     * Checks the gesture, then goes on to draw a new one.
     */
    public static void goReset(Activity activity, int requestCode) {
        go(activity, GestureMode.RESET_GESTURE, requestCode);
    }

    /**
     * Checks the gesture to turn the gesture lock off; RESULT_OK when it matched.
     */
    public static void goClose(Activity activity, int requestCode) {
        go(activity, GestureMode.CLOSE_GESTURE, requestCode);
    }

    /**
     * The server-checked screen when the gesture check is not local, as at start-up.
     */
    public static void go(Activity activity, GestureMode mode, int requestCode) {
        if (VersionUtils.isGestureCheckEnabled()) {
            PageRouter.getsInstance().build("/activity/securityGestureLoginActivity")
                    .withString("gestureMode", mode.name()).navigation(activity, requestCode);
        } else {
            Intent intent = new Intent(activity, GestureLoginActivity.class);
            intent.putExtra("gestureMode", mode.name());
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String mode = getIntent().getStringExtra("gestureMode");
        if (!TextUtils.isEmpty(mode)) {
            gestureMode = GestureMode.valueOf(mode);
        }
        nextPageBuild = getIntent().getStringExtra("nextPageBuild");
        // Only the unlock opened while the timeout flag is set is the lock LockManager closes once
        // the flag is cleared.
        if (gestureMode == GestureMode.LOGIN_GESTURE && lockRequired) {
            lockType = LockType.GESTURE;
        }
        setLayout(R.layout.frm_gesture_login_activity);
        setTitle(gestureMode == GestureMode.LOGIN_GESTURE ? "手势密码解锁" : "验证手势密码");
        tvMessage = findViewById(R.id.tv_message);
        tvForget = findViewById(R.id.tv_forget);
        lockPatternView = findViewById(R.id.lockPatternView);
        lockPatternView.setOnPatternListener(this);
        tvForget.setOnClickListener(v -> onForgetGesture());
    }

    public LockType getLockType() {
        return lockType;
    }

    @Override
    public void onPatternStart() {
        lockPatternView.removeCallbacks(clearPatternRunnable);
        tvMessage.setText("请绘制手势密码");
        tvMessage.setTextColor(Color.parseColor("#666666"));
    }

    @Override
    public void onPatternComplete(List<LockPatternView.Cell> pattern) {
        onGestureComplete(pattern);
    }

    /**
     * Checks the drawing against the gesture saved on the device. In close mode a match also
     * forgets that gesture.
     */
    public void onGestureComplete(List<LockPatternView.Cell> cellList) {
        String saved = ConfigStore.INSTANCE.getString(getLocalGestureKey());
        if (!TextUtils.isEmpty(saved) && saved.equals(GesturePrefs.encodeCells(cellList))) {
            if (gestureMode == GestureMode.CLOSE_GESTURE) {
                ConfigStore.INSTANCE.remove(getLocalGestureKey());
            }
            updateStatus(Status.CORRECT);
            return;
        }
        failCode--;
        if (failCode <= 0) {
            updateStatus(Status.ERROR);
            DialogUtil.showConfirmDialog(this, getString(R.string.prompt),
                    "手势密码错误次数过多，" + getString(R.string.gesture_relogin), false,
                    (dialog, which) -> relogin());
        } else {
            showErrorMessage("手势密码错误，还可以再输入" + failCode + "次");
        }
    }

    /**
     * Shows the message in red with the drawing marked wrong, then clears the drawing.
     */
    public void showErrorMessage(String message) {
        tvMessage.setText(message);
        updateStatus(Status.ERROR);
    }

    public void updateStatus(Status status) {
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                tvMessage.setTextColor(LockPatternView.COLOR_WRONG);
                lockPatternView.setPattern(LockPatternView.DisplayMode.WRONG);
                lockPatternView.removeCallbacks(clearPatternRunnable);
                lockPatternView.postDelayed(clearPatternRunnable, ERROR_SHOW_TIME);
                break;
            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.CORRECT);
                onGestureCorrect();
                break;
            default:
                break;
        }
    }

    /**
     * Unlock: clears the lock and opens the next page, if any. Reset: goes on to draw a new
     * gesture. Close: RESULT_OK.
     */
    public void onGestureCorrect() {
        if (gestureMode == GestureMode.RESET_GESTURE) {
            CreateGestureActivity.go(this, -1);
        } else if (gestureMode == GestureMode.CLOSE_GESTURE) {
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
     * Asks, then forgets the gesture and logs out so the user logs in again with the password.
     */
    public void onForgetGesture() {
        DialogUtil.showConfirmDialog(this, getString(R.string.gesture_forget_gesture),
                getString(R.string.gesture_relogin), (dialog, which) -> relogin(), null);
    }

    public void relogin() {
        ConfigStore.INSTANCE.remove(getLocalGestureKey());
        GesturePrefs.clearLocalGesture();
        EpointAppManager.getInstance().exitApp();
    }

    @Override
    public void onDestroy() {
        lockPatternView.removeCallbacks(clearPatternRunnable);
        super.onDestroy();
    }
}
