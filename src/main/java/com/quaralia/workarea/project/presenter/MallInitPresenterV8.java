/*
 * Starts the mall's launch flow: requestAppConfig loads the ad through the model, sets up message
 * configuration and then calls goNextActivity. goNextActivity signals requestAppConfigSubject
 * right away for a user with no token. With a token, it first refreshes the cached tab list.
 * Failures that have no cached fallback show a status page on the view and dispose
 * requestAppConfigDisposable, which ends the flow.
 */
package com.quaralia.workarea.project.presenter;

import com.app.base.common.util.AppConfig;
import app.auth.refresh.NetworkTransformers;
import app.message.config.MessageConfigManager;
import app.mvp.contract.StatusView;
import com.app.base.net.observer.BaseDataObserver;
import app.core.callback.ResponseCallback;
import app.page.base.PageControl;
import app.util.cache.JsonCacheUtil;

import com.quaralia.app.v820.init.InitPresenterV8;
import com.quaralia.message.bean.MessageConfigBean;
import com.quaralia.workarea.project.restapi.MallApiCall;
import com.google.gson.JsonObject;

public class MallInitPresenterV8 extends InitPresenterV8 {
    public MallInitPresenterV8(StatusView statusView, PageControl pageControl) {
        super(statusView, pageControl);
    }

    @Override
    public void goNextActivity() {
        if (initModel.hasToken()) {
            getTabList(new ResponseCallback<Void>() {
                @Override
                public void onResponse(Void response) {
                    // Reached on a fresh tab list and also on a failed fetch when an older cached
                    // list exists, so 0 is emitted whenever some tab list is available.
                    requestAppConfigSubject.onNext(0);
                }

                @Override
                public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                    if (getInitView() != null) {
                        // Error codes 417 and 401 get no handling here: the status page is not
                        // shown and the disposable is kept.
                        if (errorCode != 417 && errorCode != 401) {
                            getInitView().goStatus();
                            if (requestAppConfigDisposable != null) {
                                requestAppConfigDisposable.dispose();
                                requestAppConfigDisposable = null;
                            }
                        }
                    }
                }
            });
        } else {
            requestAppConfigSubject.onNext(1);
        }
    }

    /**
     * Reports success even when the response has no "tablist" field. It reports failure only when
     * the request fails and nothing is cached for this user.
     */
    private void getTabList(final ResponseCallback<Void> callback) {
        MallApiCall.getTabList()
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject response) {
                        if (response != null && response.has("tablist")) {
                            // The cache key includes the current user's loginid, so each account
                            // keeps its own tab list.
                            JsonCacheUtil.putArrayDefault("tab_list_" + AppConfig.getInstance()
                                    .getUserInfo().optString("loginid"), response.get("tablist"));
                        }
	                    if (callback != null) {
		                    callback.onResponse(null);
	                    }
                    }

                    @Override
                    public void onError(int errorCode, String errorDesp, JsonObject errorObject) {
                        if (callback != null) {
                            // 获取失败的时候，取旧缓存。
                            if (JsonCacheUtil.isCacheEmpty("tab_list_"
                                    + AppConfig.getInstance().getUserInfo().optString("loginid"))) {
                                // Only the error code is passed on; the description and error
                                // object are dropped.
                                callback.onFailure(errorCode, null, null);
                            } else {
                                callback.onResponse(null);
                            }
                        }
                    }
                });
    }

    /**
     * 请求配置
     */
    @Override
    public void requestAppConfig() {
        initModel.loadAd(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                MessageConfigBean messageConfigBean = MessageConfigManager.getInstance().getConfig();
                // Reinitialises the message configuration with its own stored channel id and MQTT
                // server URI, passing an empty string as the second argument.
                MessageConfigManager.getInstance().initConfig(
                        messageConfigBean.channelid, "",
                        messageConfigBean.mqttserveruri);
                goNextActivity();
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                // 缓存中有配置，则进入首页
                if (JsonCacheUtil.isCacheEmpty("params_startappparams")) {
                    if (getInitView() != null) {
                        getInitView().showWarningStatus();
                        if (requestAppConfigDisposable != null) {
                            requestAppConfigDisposable.dispose();
                            requestAppConfigDisposable = null;
                        }
                    }
                } else {
                    goNextActivity();
                }
            }
        });
    }

}
