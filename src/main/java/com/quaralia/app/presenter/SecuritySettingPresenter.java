/*
 * Backs the security settings screen: it opens the password change, gesture lock and fingerprint
 * pages, and it fetches a device code and then runs a countdown on it. Gesture lock and
 * fingerprint login block each other: while control is set, turning one on while the other is
 * enabled shows a toast and stops. The stored gesture and fingerprint flags change only in
 * onActivityResult, after the launched page returns with its request code. onDestroy disposes any
 * running countdown and drops the view and control references.
 */
package com.quaralia.app.presenter;

import android.content.Intent;
import android.provider.Settings;

import app.mvp.contract.AppStartLoader;
import app.mvp.contract.GesturePasswordView;
import lib.frame.app.model.SecuritySettingModel;
import app.core.callback.ResponseCallback;
import app.page.base.PageControl;
import app.ui.lock.finger.util.FingerprintPrefs;
import app.ui.lock.pattern.util.GesturePrefs;
import lib.frame.ui.component.gesture.store.code.GestureRequestCode;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.impl.ISecuritySetting;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SecuritySettingPresenter implements ISecuritySetting.IPresenter {
    public PageControl control;
    public GesturePasswordView iView;
    public AppStartLoader iModel;
    /**
     * Holds the countdown subscription started by countDownGetDeviceCodeTime so onDestroy can
     * dispose it.
     */
    public Disposable countDownDisposable;

    /**
     * Length of the device-code countdown, in seconds.
     */
    public static final long DEVICE_CODE_COUNTDOWN_COUNT = 60L;

    public SecuritySettingPresenter(PageControl control, GesturePasswordView iView) {
        this.control = control;
        this.iView = iView;
        iModel = new SecuritySettingModel();
    }

    @Override
    public void changePwd() {
        if (control != null) {
            PageRouter.getsInstance().build("/activity/changepwd").navigation(control.getContext());
        }
    }

    public void countDownGetDeviceCodeTime() {
        // intervalRange(1, 60, 0, 1s) emits 1 to 60, the first immediately and then one per
        // second, and the map turns these into 59 down to 0. The view shows 59 to 1, and at 0
        // (after 59 seconds) the button returns to its "获取" label and the prompt is cleared.
        // Values are delivered on the main thread.
        countDownDisposable = Observable.intervalRange(1, DEVICE_CODE_COUNTDOWN_COUNT, 0, 1, TimeUnit.SECONDS).map(aLong -> {
            return (DEVICE_CODE_COUNTDOWN_COUNT - aLong);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (aLong == 0) {
                iView.showDeviceCodeCountdown(false, "获取");
                iView.showPrompt("");
            } else {
                iView.showDeviceCodeCountdown(true, aLong + "");
            }
        }, Throwable::printStackTrace);

    }

    public PageControl getControl() {
        return control;
    }

    public Disposable getCountDownDisposable() {
        return countDownDisposable;
    }

    @Override
    public void getDeviceCode() {
        // The code comes from the response's "code" field, or "" if that field is absent. The
        // prompt and countdown start only while the view is attached, and failures are ignored.
        iModel.loadStartInfo(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (response != null) {
                    String code = "";
                    if (response.has("code")) {
                        code = response.get("code").getAsString();
                    }
                    if (iView != null) {
                        iView.showPrompt(code);
                        // 开始倒计时
                        countDownGetDeviceCodeTime();
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String failureMessage, JsonObject errorJson) {
            }
        });
    }

    public AppStartLoader getiModel() {
        return iModel;
    }

    public GesturePasswordView getiView() {
        return iView;
    }

    // 进入手势密码界面
    public void goGesture(int requestCode) {
        // Maps the request code to the create, reset or close gesture page; any other code does
        // nothing, as does a cleared control.
        if (requestCode == GestureRequestCode.REQUEST_CREATE) {
            if (control != null) {
                CreateGestureActivity.go(control.getActivity(), requestCode);
            }
        } else if (requestCode == GestureRequestCode.REQUEST_RESET) {
            if (control != null) {
                GestureLoginActivity.goReset(control.getActivity(), requestCode);
            }
        } else if (requestCode == GestureRequestCode.REQUEST_CLOSE) {
            if (control != null) {
                GestureLoginActivity.goClose(control.getActivity(), requestCode);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // 创建手势密码完成
        if (requestCode == GestureRequestCode.REQUEST_CREATE && iView != null) {
            GesturePrefs.enable();
            iView.setGestureEnabled(true);
        } else if (requestCode == GestureRequestCode.REQUEST_CLOSE && iView != null) {
            // 验证手势密码完成
            GesturePrefs.disable();
            iView.setGestureEnabled(false);
        } else if (requestCode == GestureRequestCode.REQUEST_FINGER && iView != null) {
            // 切换指纹登录
            if (FingerprintPrefs.isEnabled()) {
                FingerprintPrefs.disable();
                iView.setFingerprintEnabled(false);
            } else {
                FingerprintPrefs.enable();
                iView.setFingerprintEnabled(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it no longer calls into the view after the screen is gone.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }
        if (iView != null) {
            iView = null;
        }
        if (control != null) {
            control = null;
        }
    }

    @Override
    public void resetLockpattern() {
        // Starts the gesture reset flow, which changes no stored flag when it returns.
        goGesture(GestureRequestCode.REQUEST_RESET);
    }

    @Override
    public void setLockfinger() {
        // 如果开启了手势登录，提示先关闭手势登录
        if (GesturePrefs.isEnabled()) {
            // The toast and early return apply only while control is set; with control cleared the
            // method continues past this check.
            if (control != null) {
                control.showToast(control.getContext().getString(com.quaralia.app.R.string.set_toast_lockpattern_close));
                return;
            }
        }
        // Without an enrolled fingerprint, a confirm dialog offers the system settings screen;
        // otherwise the fingerprint verification page opens.
        if (!FingerprintPrefs.hasEnrolled()) {
            if (control != null) {
                DialogUtil.showConfirmDialog(control.getContext(), control.getContext().getString(com.quaralia.app.R.string.prompt), control.getContext().getString(com.quaralia.app.R.string.set_text_lockfinger_remind1), (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    control.getContext().startActivity(intent);
                });
            }
        } else {
            if (control != null) {
                FingerLoginActivity.goVerify(control.getActivity());
            }
        }
    }

    @Override
    public void setLockpattern(boolean isCheck) {
        // 如果开启了指纹登录，提示先关闭指纹登录
        if (FingerprintPrefs.isEnabled()) {
            if (control != null) {
                control.showToast(control.getContext().getString(com.quaralia.app.R.string.set_toast_lockfinger_close));
                return;
            }
        }
        // isCheck true starts the close flow, which verifies the existing pattern; false starts
        // the create flow.
        if (isCheck) {
            goGesture(GestureRequestCode.REQUEST_CLOSE);
        } else {
            goGesture(GestureRequestCode.REQUEST_CREATE);
        }
    }

    @Override
    public void start() {
        // Syncs the switches from stored flags; the fingerprint switch is set only on devices that
        // support fingerprints.
        if (iView != null) {
            iView.setGestureEnabled(GesturePrefs.isEnabled());
        }
        if (FingerprintPrefs.isSupported()) {
            if (iView != null) {
                iView.setFingerprintEnabled(FingerprintPrefs.isEnabled());
            }
        }
    }
}
