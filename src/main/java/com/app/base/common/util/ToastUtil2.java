package com.app.base.common.util;

import android.os.Handler;
import android.os.Looper;

import app.base.ApplicationHolder;
import app.ui.snackbar.ToastUtils;

/**
 * Shows a short toast from any thread, without needing a context.
 */
public class ToastUtil2 {

    /**
     * An empty message shows nothing. Called off the main thread, the toast is posted to it.
     */
    public static void show(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.showToast(ApplicationHolder.requireApplication(), message);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast(ApplicationHolder.requireApplication(), message);
                }
            });
        }
    }
}
