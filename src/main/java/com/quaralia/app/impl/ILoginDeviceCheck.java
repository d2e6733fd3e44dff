/*
 * Presenter contract for checking a new device; each check takes the account to verify.
 */
package com.quaralia.app.impl;

/**
 * 新设备验证契约：短信或人脸验证
 */
public interface ILoginDeviceCheck {

    interface IPresenter {
        void start();

        void setPhone(String phone);

        void addReliableByFace(String account);

        void getSmsCode(String account);
    }
}
