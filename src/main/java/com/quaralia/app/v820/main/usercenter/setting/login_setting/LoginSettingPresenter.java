/*
 * Loads and saves the user's default-login unit through the plugin router's
 * "contact.provider.serverOperation" call. getDefaultSecondOuListV8 sends a list request, parses
 * the reply with Gson into a LoginSettingBean, and hands it to the activity's displayViewData, or
 * hands null on failure. updateDefaultSecondOuV8 sends the chosen id with no callback, so its
 * result is not seen here.
 */
package com.quaralia.app.v820.main.usercenter.setting.login_setting;

import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.PageControl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认登录页 Presenter
 *
 */
public class LoginSettingPresenter {

    public final PageControl control;
    public final Gson gson;

    public final LoginSettingActivity activity;
    /**
     * True while a list request is pending. Both callbacks clear it so that a later call can run.
     */
    public boolean isLoadDefaultData = false;

    public LoginSettingPresenter(LoginSettingActivity activity, PageControl control) {
        this.activity = activity;
        this.control = control;
        gson = new Gson();
    }

    public void getDefaultSecondOuListV8() {
        //上次数据未返回完毕
        if (isLoadDefaultData) {
            return;
        }
        //设置状态为true 防止接口多次调用
        isLoadDefaultData = true;
        if (control != null) {
            control.showLoading();
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "getdefaultsecondoulist_v8");
            PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    // The flag is cleared before the UI is updated, so a retry tap on the error
                    // status can start a new request.
                    isLoadDefaultData = false;
                    control.hideLoading();
                    control.showToast(errorMsg);
                    activity.displayViewData(null);

                }

                @Override
                public void onResponse(JsonObject object) {
                    isLoadDefaultData = false;
                    control.hideLoading();
                    if (object != null) {
                        // If Gson throws, this empty bean is passed on instead. The screen then
                        // shows the switch off and no rows, rather than the error status.
                        LoginSettingBean defaultLoginBean = new LoginSettingBean();
                        try {
                            defaultLoginBean = gson.fromJson(object, new TypeToken<LoginSettingBean>() {
                            }.getType());
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.displayViewData(defaultLoginBean);
                    }
                    else {
                        activity.displayViewData(null);
                    }
                }
            });
        }

    }


    /**
     * 更新默认登陆页
     *
     * @param defaultouguid guid
     */
    public void updateDefaultSecondOuV8(String defaultouguid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "updatedefaultsecondou_v8");
        // A null id goes into the map as is; the activity passes null when the switch is turned
        // off.
        params.put("defaultouguid", defaultouguid);
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.serverOperation", params, null);
    }

}
