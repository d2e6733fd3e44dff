/*
 * Drives the init-status page, which loads app config and sends the user to login when the load
 * succeeds. A failure hides the loading indicator and shows a toast. If refresh() has been called,
 * the same failure also queues handler message 0, which requests again after two seconds, so
 * retries continue until success or destroy. onDestroy() nulls the page references, which turns
 * later callbacks into no-ops.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import app.contact.presenter.LaunchManager;
import app.mvp.contract.LoginNavigator;
import app.page.base.PageControl;

import com.quaralia.app.R;
import com.quaralia.app.impl.InitStatus;
import com.google.gson.JsonObject;

/**
 * 初始化状态页
 *
 */
public class InitStatusPresenter implements InitStatus.IPresenter {
    public LoginNavigator iView;
    public PageControl pageControl;
    public final LaunchManager model;
    /**
     * Starts false and is set only by refresh(); it is never reset, so after the first refresh
     * every failure is retried.
     */
    public boolean refresh = false;

    public InitStatusPresenter(PageControl pageControl, LoginNavigator iView) {
        this.iView = iView;
        this.pageControl = pageControl;
        this.model = new LaunchManager();
    }

    @Override
    public void requestConfig() {
        model.loadAd(new ResponseCallback() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    // A null or empty error message is replaced by the generic data-error string.
                    if (TextUtils.isEmpty(errorMsg)) {
                        errorMsg = pageControl.getContext().getString(R.string.app_error_data);
                    }
                    pageControl.showToast(errorMsg);
                    // Runs only while pageControl is set, and onDestroy clears it together with
                    // the handler.
                    if (refresh) {
                        handler.sendEmptyMessageDelayed(0, 2000);
                    }

                }
            }

            @Override
            public void onResponse(Object response) {
                if (iView != null) {
                    iView.goLogin();
                }
            }
        });
    }

    /**
     * Only what == 0 is handled, and it requests the config again.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                requestConfig();
            }
        }
    };

    public boolean isRefresh() {
        return refresh;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public LoginNavigator getiView() {
        return iView;
    }

    public Handler getHandler() {
        return handler;
    }

    public LaunchManager getModel() {
        return model;
    }

    @Override
    public void refresh() {
        refresh = true;
    }

    /**
     * 发送消息请求APP配置
     */
    @Override
    public void start() {
        requestConfig();
    }

    /**
     * 解除引用
     */
    @Override
    public void onDestroy() {
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
