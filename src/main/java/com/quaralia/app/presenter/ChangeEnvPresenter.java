/*
 * Presenter for switching the platform URL and app key. clickSave writes the new values to the
 * shared ICommonInfoProvider and then asks the LaunchManager model to load config. On success it
 * hands control to the view; on failure it shows the error and rolls the provider back to values
 * read from the model. clickReset only passes defaults from string resources to the view, without
 * saving them. onDestroy drops the view and page references, which the clickSave callbacks check
 * before use.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import app.mvp.contract.LoginActions;
import app.mvp.contract.StartupView;
import app.contact.presenter.LaunchManager;
import app.core.callback.ResponseCallback;
import app.base.ApplicationHolder;
import app.service.ServiceRegistry;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.PageControl;
import com.quaralia.ui.widget.dialog.DialogUtil;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChangeEnv;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class ChangeEnvPresenter implements IChangeEnv.IPresenter {
    public PageControl pageControl;
    public LoginActions view;
    public final StartupView model;
    public final ICommonInfoProvider mCommonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);

    public ChangeEnvPresenter(PageControl pageControl, LoginActions view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new LaunchManager();
    }

    @Override
    public void start() {
        view.saveAccount(model.getLaunchSubtitle(), model.getLaunchImageUrl());
    }

    @Override
    public void clickReset() {
        // Defaults come from the string resources named platform_url and app_key, and each is
        // empty when its resource id is 0.
        String laucnSubtitle = getDefaultPlatformUrl();
        String imageUrl = getDefaultAppKey();
        view.login(ApplicationHolder.requireApplication().getString(R.string.app_name), laucnSubtitle, imageUrl);
    }

    @Override
    public void clickSave(String server_url, String application_guid) {
        // The new values are saved before the request is made, and resetConfig undoes them if the
        // request fails.
        pageControl.showLoading();
        mCommonInfoProvider.setPlatformUrl(server_url);
        mCommonInfoProvider.setAppKey(application_guid);
        requestAppConfig();

    }

    public void requestAppConfig() {
        model.loadAd(new ResponseCallback() {
            @Override
            public void onResponse(Object o) {
                if (view != null) {
                    view.onLoginClick();
                }
            }

            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {
                if (view != null) {
                    view.showLoginError(s);
                }
                // The rollback runs even after the view has been destroyed.
                resetConfig();
            }

        });
    }

    public void resetConfig() {
        // Restores the provider from the model's launch subtitle and launch image URL values,
        // which serve here as the previous URL and key.
        mCommonInfoProvider.setPlatformUrl(model.getLaunchSubtitle());
        mCommonInfoProvider.setAppKey(model.getLaunchImageUrl());
    }

    public String getDefaultPlatformUrl() {
        // An id of 0 is treated as no resource, and the result is an empty string.
        int id = ResManager.getStringInt("platform_url");
        String url = "";
        if (id != 0) {
            url = ApplicationHolder.requireApplication().getString(id);
        }
        return url;
    }

    public String getDefaultAppKey() {
        int id = ResManager.getStringInt("app_key");
        String appKey = "";
        if (id != 0) {
            appKey = ApplicationHolder.requireApplication().getString(id);
        }
        return appKey;
    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    public StartupView getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public LoginActions getView() {
        return view;
    }

    public void checkMobileVersion() {
        // Both outcomes end in view.onLoginClick, so login goes on whether or not the version
        // check fails.
        model.loadFestival(new ResponseCallback() {
            @Override
            public void onFailure(int code, String message, JsonObject birthdayCustomEntity) {
                // Only a failure with code 0 and a non-empty message shows the version dialog,
                // which adds the supported version from mobile_version_support when that resource
                // exists.
                if (code == 0 && !TextUtils.isEmpty(message)) {
                    pageControl.hideLoading();
                    String support_version = "";
                    int id = ResManager.getStringInt("mobile_version_support");
                    if (id != 0) {
                        support_version = ApplicationHolder.requireApplication().getString(id);
                    }
                    DialogUtil.showIconDialog(pageControl.getContext(), R.mipmap.img_update_pic, "mobile version:" + support_version, message, true, "确定", null, null);
                }
                // When the sso feature is enabled, the sso plugin is told to destroy its model
                // before login continues; both paths do this.
                if (mCommonInfoProvider.isFeatureEnabled("sso")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("method", "destroySsoModel");
                    PluginRouter.getInstance().invoke(pageControl.getContext(), "sso.provider.localOperation", params, null);
                }
                view.onLoginClick();
            }

            @Override
            public void onResponse(Object birthdayCustomEntity) {
                if (mCommonInfoProvider.isFeatureEnabled("sso")) {
                    Map<String, String> params = new HashMap<>();
                    params.put("method", "destroySsoModel");
                    PluginRouter.getInstance().invoke(pageControl.getContext(), "sso.provider.localOperation", params, null);
                }
                view.onLoginClick();
            }
        });
    }

}
