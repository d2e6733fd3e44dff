/*
 * Presenter contract with start, teardown and a single cache-clearing action.
 */
package com.quaralia.app.impl;

/**
 * 其他设置契约：缓存大小与清理
 */
public interface IOtherSetting {

    interface IPresenter {
        void start();

        void onDestroy();

        void clearCahce();
    }
}
