/*
 * Presenter contract for the failure page, covering the lifecycle and retry calls.
 */
package com.quaralia.app.impl;

/**
 * 启动失败页契约：重新请求配置
 */
public interface InitStatus {

    interface IPresenter {
        void requestConfig();

        void refresh();

        void start();

        void onDestroy();
    }
}
