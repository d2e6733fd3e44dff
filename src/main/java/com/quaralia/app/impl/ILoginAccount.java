/*
 * Presenter contract for account login; isFirstLogin returns a boxed Boolean, so callers must
 * allow for null before unboxing it.
 */
package com.quaralia.app.impl;

import java.util.Map;

/**
 * 账号登录契约
 */
public interface ILoginAccount {

    interface IPresenter {
        Boolean isFirstLogin();

        void startLogin(String loginId, String password, Map<String, String> advancedParams);

        void showPrivacy();

        void start();

        void onDestroy();
    }
}
