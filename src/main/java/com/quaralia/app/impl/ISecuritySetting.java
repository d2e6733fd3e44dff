/*
 * Presenter contract for security settings; the page forwards each activity result as a request
 * code plus an Intent, and setLockpattern takes a checked flag.
 */
package com.quaralia.app.impl;

import android.content.Intent;

/**
 * 安全设置契约：修改密码、手势与指纹锁、设备码
 */
public interface ISecuritySetting {

    interface IPresenter {
        void start();

        void changePwd();

        void getDeviceCode();

        void onActivityResult(int requestCode, Intent data);

        void resetLockpattern();

        void setLockfinger();

        void setLockpattern(boolean isCheck);

        void onDestroy();
    }
}
