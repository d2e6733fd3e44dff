/*
 * Presenter contract for login; startLogin takes the credentials plus a map of features, and
 * isLogining reports whether a login is still pending.
 */
package com.quaralia.app.impl;

import java.util.Map;

/**
 * 登录契约
 */
public interface ILogin {

    interface IPresenter {
        void initFaceLoginView(String phone);

        void start();

        void onDestroy();

        boolean isLogining();

        void startLogin(String username, String password, Map<String, String> features);

        void clearLoginInfo();
    }
}
