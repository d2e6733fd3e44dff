/*
 * Unlocks the app with a gesture that the server checks. onGestureComplete encodes the drawn
 * cells, and verifyGesture turns the server reply into a flag-and-message pair and stores the
 * reply's fail code in the inherited failCode field. The outcome either marks the pattern correct,
 * shows an error, or offers to exit the app. In close-gesture mode a correct gesture also clears
 * the server copy through clearGestureRemote. onForgetGesture clears the gesture on the server and
 * locally, then exits the app.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.util.Pair;

import app.api.ApiClient;
import app.core.callback.ResponseCallback;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;
import app.ui.lock.pattern.util.GesturePrefs;
import com.frame.ui.component.lock.util.mode.GestureMode;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.google.gson.JsonObject;

import java.util.List;

@Route(path = "/activity/securityGestureLoginActivity")
public class SecurityGestureLoginActivity extends GestureLoginActivity {
    /**
     * Calls back with (1, "") when calibratesuccess is 1 and with (0, message) otherwise. Network
     * errors go to onFailure, and so does a null reply, with code -1 and a data error text.
     */
    public void verifyGesture(String encodeGesture, ResponseCallback<Pair<Integer, String>> callback) {
        ApiClient.verifyGesture(encodeGesture)
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String msg, JsonObject object) {
                        callback.onFailure(code, msg, object);
                    }

                    @Override
                    public void onSuccess(JsonObject object) {
                        if (object == null) {
                            onError(-1,
                                    getString(R.string.status_data_error), object);
                        } else {
                            int calibrateSuccess = object.get("calibratesuccess").getAsInt();
                            // failcode is stored before the callback runs, because
                            // onGestureComplete reads failCode to choose between an error text and
                            // an exit prompt.
                            failCode = object.get("failcode").getAsInt();
                            if (calibrateSuccess == 1) {
                                callback.onResponse(new Pair<>(1, ""));
                            } else {
                                callback.onResponse(new Pair<>(0, object.get("message").getAsString()));
                            }
                        }

                    }
                });
    }

    /**
     * 清除远程手势数据
     */
    public void clearGestureRemote(ResponseCallback<Void> callback) {
        ApiClient.clearGesture()
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String msg, JsonObject object) {
                        callback.onFailure(code, msg, object);
                    }

                    @Override
                    public void onSuccess(JsonObject object) {
                        // Success reports a null response, since there is no payload to pass on.
                        callback.onResponse(null);
                    }
                });
    }

    @Override
    public void onForgetGesture() {
        // Only the confirming choice acts; no cancel action is passed.
        DialogUtil.showConfirmDialog(this, getString(com.quaralia.ui.R.string.gesture_forget_gesture),
                getString(com.quaralia.ui.R.string.gesture_relogin), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The server copy is cleared first. The local copy is wiped and the app
                        // exited only after the server confirms; otherwise a toast appears and the
                        // gesture stays.
                        showLoading();
                        //注销，删除远程手势密码及本地缓存手势密码，重新登陆
                        clearGestureRemote(new ResponseCallback<Void>() {
                            @Override
                            public void onResponse(Void response) {
                                GesturePrefs.clearLocalGesture();
                                hideLoading();
                                EpointAppManager.getInstance().exitApp();
                            }

                            @Override
                            public void onFailure(int code, String msg, JsonObject object) {
                                hideLoading();
                                toast(getString(R.string.gesture_close_failed));
                            }
                        });
                    }
                }, null);
    }

    @Override
    public void onGestureComplete(List<LockPatternView.Cell> cellList) {
        // The loading indicator stays visible until one of the branches below hides it.
        showLoading();
        String encodeGesture = GesturePrefs.encodeCells(cellList);
        verifyGesture(encodeGesture, new ResponseCallback<Pair<Integer, String>>() {
            @Override
            public void onResponse(Pair<Integer, String> response) {
                if (response == null) {
                    // A null pair is handled as a failure with code -1, which ends in a toast.
                    onFailure(-1,
                            getString(R.string.status_data_error),
                            null);
                } else if (response.first == 1) {
                    // 解锁成功
                    if (gestureMode == GestureMode.CLOSE_GESTURE) {
                        // Closing the gesture needs both a correct pattern and a successful server
                        // clear; only then is the status set to CORRECT.
                        clearGestureRemote(new ResponseCallback<Void>() {
                            @Override
                            public void onResponse(Void response) {
                                hideLoading();
                                updateStatus(GestureLoginActivity.Status.CORRECT);
                            }

                            @Override
                            public void onFailure(int code, String msg, JsonObject object) {
                                hideLoading();
                                toast(getString(R.string.gesture_close_failed));
                            }
                        });
                    } else {
                        hideLoading();
                        updateStatus(GestureLoginActivity.Status.CORRECT);
                    }
                } else if (response.first == 0) {
                    hideLoading();
                    // A failCode of 0 or below shows the server message in a dialog whose confirm
                    // exits the app. A positive value, for example 3, only passes the message to
                    // showErrorMessage.
                    if (failCode <= 0) {
                        DialogUtil.showConfirmDialog(SecurityGestureLoginActivity.this,
                                getResources().getString(R.string.prompt),
                                response.second,
                                false,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        EpointAppManager.getInstance().exitApp();
                                    }
                                });
                    } else {
                        showErrorMessage(response.second);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extras) {
                // Network or data errors show their message and hide the loading indicator without
                // changing the pattern status.
                toast(msg);
                hideLoading();
            }
        });

    }
}
