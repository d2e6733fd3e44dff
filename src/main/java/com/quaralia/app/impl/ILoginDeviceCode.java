/*
 * Presenter contract with one action, addReliableDevice, which takes a unique device id.
 */
package com.quaralia.app.impl;

/**
 * 新设备登录契约：用可信设备上的设备码添加可信设备
 */
public interface ILoginDeviceCode {

    interface IPresenter {
        void start();

        void addReliableDevice(String uniqueDeviceID);
    }
}
