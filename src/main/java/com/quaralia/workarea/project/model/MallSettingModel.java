/*
 * Asks the server for the user's basic info and passes the audit status name, read from
 * userarea.basicinfo.auditname, to the callback as a String.
 */
package com.quaralia.workarea.project.model;

import app.core.callback.ResponseCallback;
import app.auth.refresh.NetworkTransformers;

import com.quaralia.workarea.project.impl.IMallSetting;
import com.quaralia.workarea.project.restapi.MallApiCall;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;

public class MallSettingModel implements IMallSetting.IModel {

    @Override
    public void requestUserStatus(ResponseCallback callBack) {
        MallApiCall.getCgrBasicInfo()
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new io.reactivex.Observer<JsonObject>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // The callback gets a response only when each level exists. If "userarea",
                        // "basicinfo" or "auditname" is missing, nothing is reported, neither
                        // success nor failure.
                        if (callBack != null && jsonObject.has("userarea")) {
                            JsonObject userarea = jsonObject.get("userarea").getAsJsonObject();
                            if (userarea.has("basicinfo")) {
                                JsonObject basicinfo = userarea.get("basicinfo").getAsJsonObject();
                                if (basicinfo.has("auditname")) {
                                    String userStatus = basicinfo.get("auditname").getAsString();
                                    callBack.onResponse(userStatus);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callBack != null) {
                            // Any stream error is reported with code -1, the throwable's message
                            // and no body.
                            callBack.onFailure(-1, error.getMessage(), null);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
