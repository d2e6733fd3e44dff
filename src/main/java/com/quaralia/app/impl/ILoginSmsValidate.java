/*
 * Presenter contract for SMS login and password recovery. Codes can be requested by phone number
 * or by login id; the login-id variants take no id argument, and the id is supplied through
 * setLoginId.
 */
package com.quaralia.app.impl;

/**
 * 短信登录与找回密码契约：发送、校验验证码及重发间隔
 */
public interface ILoginSmsValidate {

    interface IPresenter {
        void start();

        void onDestroy();

        /**
         * Returns a boxed Integer, so null is possible, unlike the primitive int returned by
         * smsTimeLagPlat.
         */
        Integer smsTimeLag(String phone);

        int smsTimeLagPlat();

        void getSmsCodeByPhoneNumber(String phoneNumber);

        String smsGetLastTimekey(String phoneNumber);

        void verifySms(String zh);

        void getSmsCodeByLoginId();

        void smsLoginByLoginId(String password);

        void smsLoginByPhone(String phoneNumber, String smsCode);

        void setLoginId(String loginId);
    }
}
