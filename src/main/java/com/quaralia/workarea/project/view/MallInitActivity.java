/*
 * Startup screen that decides where the app goes first. selfOnCreate sets the layout and returns
 * early when the activity already exists or when a guide page is due for a new version. Otherwise
 * it builds the presenter and view, and the boot check then either requests permissions or starts
 * the presenter. goLogin fetches the tab list, caches it in config, and opens the main screen
 * whether or not the fetch succeeds. goMain opens the main screen directly.
 */
package com.quaralia.workarea.project.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.base.ConfigStore;
import app.media.PermissionUtils;
import com.app.base.common.util.AppVersionUtil;
import com.app.base.common.util.ToastUtil2;
import com.app.base.net.observer.BaseDataObserver;
import app.auth.refresh.NetworkTransformers;

import com.quaralia.app.view.InitActivity;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.workarea.project.presenter.MallInitPresenterV8;
import com.quaralia.workarea.project.restapi.MallApiCall;
import com.quaralia.workarea.sc.bj.R;
import com.google.gson.JsonObject;

public class MallInitActivity extends InitActivity {
    /**
     * Assigned only after the parent's onCreate returns.
     */
    public Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void selfOnCreate(boolean isAlreadyExists) {
        setLayout(R.layout.wpl_init_activity);
        //重启应用中断初始化动作
        if (isAlreadyExists) {
            finish();
            return;
        }
        String oldVersion = ConfigStore.INSTANCE.getString("current_version");
        String newVersion = AppVersionUtil.getVersionName(this);
        // The guide is shown only when the use_guid_page string resource is "1" and the stored
        // "current_version" differs from the installed version name. For example, stored "1.0"
        // against installed "1.1" opens the guide with isInitData true and closes this screen.
        if (TextUtils.equals(getString(R.string.use_guid_page), "1") && !TextUtils.equals(oldVersion, newVersion)) {
            PageRouter.getsInstance().build("/activity/guideActivity").withBoolean("isInitData", true).navigation();
            finish();
            return;
        }

        // The presenter has to exist before the boot callback, because that callback calls
        // presenter.start when permissions are already granted.
        initPresenter();
        initView();
        AppBootHelper.checkBoot(this, booted -> {
            //动态权限管理
            String[] perms = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            // On the path where either permission is missing, only the request is made and
            // presenter.start is not called.
            if (!PermissionUtils.hasPermission(this, perms)) {
                PermissionUtils.requestPermission(this, perms, PermissionUtils.REQUEST_CODE);
            } else {
                presenter.start();
            }
            return null;
        });

    }

    @Override
    public void initPresenter() {
        presenter = new MallInitPresenterV8(this, pageControl);
    }

    @SuppressLint("AutoDispose")
    @Override
    public void goLogin() {
        // The user always lands on the main screen with "fromlogin" 0. On error this happens
        // through goMain after a toast; on success it happens after the tab list cache step.
        MallApiCall.getTabList().compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String message, JsonObject object) {
                        ToastUtil2.show("获取首页菜单失败");
                        goMain();
                    }

                    @Override
                    public void onSuccess(JsonObject object) {
                        if (object!=null){
                            if(object.has("tablist")){
                                String tablist = object.get("tablist").getAsJsonArray().toString();
                                // "tabList" is rewritten only when the serialized array differs
                                // from the stored text. A response without "tablist", or a null
                                // object, leaves the cached list as it was.
                                if(!TextUtils.equals(tablist,ConfigStore.INSTANCE.getString("tabList"))){
                                    ConfigStore.INSTANCE.putString("tabList",tablist);
                                }
                            }
                        }
                        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation(MallInitActivity.this.getContext());
                        MallInitActivity.this.finish();
                    }
                });

    }

    @Override
    public void goMain() {
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
        finish();
    }
}
