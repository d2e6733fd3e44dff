/*
 * Sends a captcha, a login id and a new password through the login call of a RemoteQuery-backed
 * LoginApi, and reports the outcome to the LoadingView as onChangePwdSuccess or onChangePwdFail.
 */
package com.quaralia.app.presenter;

import app.mvp.contract.LoadingView;
import app.mvp.contract.LoginApi;
import app.contact.presenter.RemoteQuery;
import app.core.callback.ResponseCallback;
import app.page.base.PageControl;

import com.quaralia.app.impl.ILoginSetNewPwd;
import com.google.gson.JsonObject;

public class LoginSetNewPwdPresenter implements ILoginSetNewPwd.IPresenter {
    public final PageControl pageControl;
    public final LoginApi model;
    public final LoadingView view;

    public LoginSetNewPwdPresenter(PageControl pageControl, LoadingView view) {
        this.pageControl = pageControl;
        // The model is created here and is final; getModel returns this same instance.
        this.model = new RemoteQuery();
        this.view=view;
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void changePassword(String captcha, String loginId, String password) {
        LoginApi model = getModel();
        // The response body is not inspected: any success callback counts as a changed password,
        // and the error code and detail of a failure are not passed on.
        model.login(captcha, loginId, password, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                view.onChangePwdSuccess();
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject errorDetail) {
                view.onChangePwdFail();
            }
        });

    }

    public LoginApi getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public LoadingView getView() {
        return view;
    }
}
