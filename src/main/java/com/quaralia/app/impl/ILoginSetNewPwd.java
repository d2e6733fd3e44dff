/*
 * Presenter contract; changePassword takes the captcha, the login id and the new password
 * together.
 */
package com.quaralia.app.impl;

/**
 * 设置新密码契约
 */
public interface ILoginSetNewPwd {

    interface IPresenter {
        void start();

        void onDestroy();

        void changePassword(String captcha, String loginId, String password);
    }
}
