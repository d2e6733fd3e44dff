/*
 * Presenter contract for logging in to a remembered account; user info can be loaded locally or
 * over the network, and startLogin takes a login type plus its parameters.
 */
package com.quaralia.app.impl;

import java.util.Map;

/**
 * 记住账号的密码登录契约：密码、短信与人脸登录
 */
public interface ILoginPassword {

    interface IPresenter {
        void start();

        void onDestroy();

        void getLocalUserInfo();

        void getNetUserInfo();

        void getSmsCode();

        void faceLogin();

        void startLogin(String loginType, Map<String, String> params);

        void setPhone(String phone);

        boolean isLogining();
    }
}
