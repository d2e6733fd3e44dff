/*
 * Loads and shows the user's status on the settings screen. start requests the status from the
 * model, and a successful response is cast to a String and passed to the view. Failures are
 * ignored, so the view keeps whatever it showed before.
 */
package com.quaralia.workarea.project.presenter;

import app.core.callback.ResponseCallback;

import com.quaralia.workarea.project.impl.IMallSetting;
import com.quaralia.workarea.project.model.MallSettingModel;
import com.google.gson.JsonObject;

public class MallSettingPresenter implements IMallSetting.IPresenter {
    public IMallSetting.IView view;
    public IMallSetting.IModel model;

    public MallSettingPresenter(IMallSetting.IView view) {
        this.view = view;
        model = new MallSettingModel();
    }

    @Override
    public void start() {
        requestUserStatus();
    }

    @Override
    public void requestUserStatus() {
        model.requestUserStatus(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // The response is cast to String, so the model must return a String here. The view
                // is used without a null check.
                view.showUserStatus((String) response);
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {

            }
        });
    }
}
