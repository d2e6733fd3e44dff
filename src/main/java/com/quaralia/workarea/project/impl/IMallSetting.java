/*
 * Contracts for a settings screen: the presenter asks the model for the user's status by callback
 * and passes the resulting string to the view.
 */
package com.quaralia.workarea.project.impl;

import app.core.callback.ResponseCallback;

/**
 * @Description: 设置 MVP
 */

public
interface IMallSetting {
    interface IView {
        void initView();

        void showUserStatus(String status);
    }

    interface IPresenter {
        void start();

        void requestUserStatus();
    }

    interface IModel {
        void requestUserStatus(ResponseCallback callBack);
    }
}
