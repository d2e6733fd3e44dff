/*
 * Declares the view, presenter and model contracts for a login screen. The presenter drives login
 * by phone and SMS code or by scan code. The model reaches servers, plugins and stored login state
 * and answers through ResponseCallback. The view only receives the outcomes.
 */
package com.quaralia.workarea.project.impl;

import android.content.Context;

import app.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * @Description: MallLogin MVP
 */

public
interface IMallLogin {
    interface IView {
        void initView();

        void onGetCodeSuccess(JsonObject dataJson);

        void onGetCodeFail(String desc);

        void showLastLoginId(String loginId);

        void onCheckFail();

        void onLoginSuccess();

        void onLoginFail(String desc);

        void onLoginMoreFail();
    }

    interface IPresenter {
        void start();

        void ScanLogin(String code);

        void sendSmsCode(String phone, String source);

        void initFaceLoginView(String lastLoginId);

        //登录逻辑实现
        void startLogin(String phone, String smsCode, Map<String, String> snapshotInfo);

        boolean isLogining();

        /**
         * Pairs with onLoginMoreFail on the view, and takes the last login id from getLastLoginId.
         */
        boolean checkMoreFail(String lastLoginId);

        void clearLoginInfo();// 退出用户登录；

        void onDestroy();
    }

    interface IModel {
        String getLastLoginId();

        void cleanPersonDb();

        void clearLoginInfo();

        void requestUserInfo(Context context, ResponseCallback<JsonObject> callback);

        void sendSmsCode(String phone, String source, ResponseCallback<JsonObject> callback);

        /**
         * MallLoginModel turns some success codes into onFailure, passing the full response data.
         */
        void checkEMP(Context context, String domain, String loginId, String password, ResponseCallback callback);

        void loginIM(Context context, String phone, String smsCode, ResponseCallback<JsonObject> callback);

        /**
         * In MallLoginModel, snapshotInfo entries are sent alongside the phone and code, and any
         * same-named keys are overridden.
         */
        void requestToken(Context context, String phone, String smsCode, Map<String, String> snapshotInfo, ResponseCallback<JsonObject> callback);
    }
}
