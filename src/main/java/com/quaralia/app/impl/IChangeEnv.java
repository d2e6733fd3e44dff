/*
 * Presenter contract for the environment page; clickSave receives the server address and the
 * application guid as plain strings.
 */
package com.quaralia.app.impl;

/**
 * 环境切换契约：平台地址与应用密钥的重置和保存
 */
public interface IChangeEnv {

    interface IPresenter {
        void start();

        void clickReset();

        void clickSave(String server_url, String application_guid);

        void onDestroy();
    }
}
