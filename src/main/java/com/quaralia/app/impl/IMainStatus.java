/*
 * Presenter contract with a start and a refresh, and no teardown method.
 */
package com.quaralia.app.impl;

/**
 * 无页签状态页契约：重新获取页签
 */
public interface IMainStatus {

    interface IPresenter {
        void start();

        void refreshData();
    }
}
