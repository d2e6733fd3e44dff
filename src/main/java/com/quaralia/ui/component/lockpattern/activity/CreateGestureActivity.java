package com.quaralia.ui.component.lockpattern.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import app.base.ConfigStore;
import app.navigation.VersionUtils;
import app.ui.lock.pattern.util.GesturePrefs;

import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * Draws a new gesture twice; when both drawings match it is saved (saveGesture) and the screen
 * ends with RESULT_OK. This base saves it on the device; SecurityCreateGestureActivity sends it to
 * the server instead.
 */
public class CreateGestureActivity extends FrmBaseActivity implements LockPatternView.OnPatternListener {

    /**
     * Fewest dots a gesture must join.
     */
    public static final int MIN_CELLS = 4;

    public LockPatternView lockPatternView;
    public TextView tvMessage;
    /**
     * The first drawing, waiting for its repeat; null while there is none.
     */
    public String firstGesture;

    public final Runnable clearPatternRunnable = () -> lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);

    /**
     * Opens the server-saving screen unless the gesture check is local. A negative requestCode
     * starts it without a result.
     */
    public static void go(Activity activity, int requestCode) {
        if (VersionUtils.isGestureCheckEnabled()) {
            PageRouter.getsInstance().build("/activity/securityCreateGestureActivity").navigation(activity, requestCode);
        } else {
            activity.startActivityForResult(new Intent(activity, CreateGestureActivity.class), requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_create_gesture_activity);
        setTitle("设置手势密码");
        tvMessage = findViewById(R.id.tv_message);
        lockPatternView = findViewById(R.id.lockPatternView);
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    public void onPatternStart() {
        lockPatternView.removeCallbacks(clearPatternRunnable);
        tvMessage.setTextColor(Color.parseColor("#666666"));
    }

    @Override
    public void onPatternComplete(List<LockPatternView.Cell> pattern) {
        if (pattern.size() < MIN_CELLS) {
            showError("至少连接" + MIN_CELLS + "个点，请重新绘制");
            return;
        }
        String gesture = GesturePrefs.encodeCells(pattern);
        if (firstGesture == null) {
            firstGesture = gesture;
            tvMessage.setText("请再次绘制手势密码");
            lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        } else if (firstGesture.equals(gesture)) {
            lockPatternView.setPattern(LockPatternView.DisplayMode.CORRECT);
            saveGesture(pattern);
        } else {
            // A different repeat starts over from the first drawing.
            firstGesture = null;
            showError("与上次绘制不一致，请重新绘制");
        }
    }

    public void showError(String message) {
        tvMessage.setText(message);
        tvMessage.setTextColor(LockPatternView.COLOR_WRONG);
        lockPatternView.setPattern(LockPatternView.DisplayMode.WRONG);
        lockPatternView.removeCallbacks(clearPatternRunnable);
        lockPatternView.postDelayed(clearPatternRunnable, GestureLoginActivity.ERROR_SHOW_TIME);
    }

    /**
     * Saves the gesture on the device, where GestureLoginActivity checks it.
     */
    public void saveGesture(List<LockPatternView.Cell> cellList) {
        ConfigStore.INSTANCE.putString(GestureLoginActivity.getLocalGestureKey(), GesturePrefs.encodeCells(cellList));
        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        onGestureSaved();
    }

    /**
     * The caller turns the gesture lock on when it gets RESULT_OK.
     */
    public void onGestureSaved() {
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDestroy() {
        lockPatternView.removeCallbacks(clearPatternRunnable);
        super.onDestroy();
    }
}
