/*
 * Runs two model loads one after the other and reports the outcome to the view as a foreground or
 * background signal. The view is fixed at construction, and the model is always a
 * TabListRepository held behind the LoadCallback type.
 */
package com.quaralia.app.presenter;

import app.mvp.contract.LoadCallback;
import app.mvp.contract.ResumeView;
import app.contact.presenter.TabListRepository;
import app.core.callback.ResponseCallback;

import com.quaralia.app.impl.IMainStatus;
import com.google.gson.JsonObject;

public class MainStatusPresenter implements IMainStatus.IPresenter {

    public final LoadCallback model = new TabListRepository();
    public final ResumeView iView;

    public MainStatusPresenter(ResumeView iView) {
        this.iView = iView;
    }

    @Override
    public void start() {
    }


    public LoadCallback getModel() {
        return model;
    }

    public ResumeView getiView() {
        return iView;
    }

    @Override
    public void refreshData() {
        // loadFirst starts only after loadMore succeeds. onEnterForeground runs only when both
        // loads succeed, and a failure of either one calls onEnterBackground.
        model.loadMore(new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                model.loadFirst(new ResponseCallback() {
                    @Override
                    public void onResponse(Object response) {
                        iView.onEnterForeground();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                        iView.onEnterBackground();
                    }
                });

            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject response) {
                iView.onEnterBackground();
            }
        });
    }
}
