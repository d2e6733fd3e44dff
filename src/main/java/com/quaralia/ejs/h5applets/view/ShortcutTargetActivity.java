/*
 * Handles the launch from a desktop shortcut by reading the "appid" extra. It then either opens
 * the applet page directly or saves the appid and starts the launcher activity configured in
 * manifest meta-data. Whichever branch runs, the activity finishes itself at the end, so it never
 * stays on screen.
 */
package com.quaralia.ejs.h5applets.view;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import floatwindow.applet.ToastUtil;
import app.service.ServiceRegistry;
import app.base.ConfigStore;
import com.app.base.common.util.ToastUtil2;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

@Deprecated
public class ShortcutTargetActivity extends FrmBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            String appid = intent.getStringExtra("appid");
            // In offline mode the applet opens directly. Otherwise the appid is stored as
            // "epth5_intention" before the configured launcher activity is started.
            if (ServiceRegistry.requireService(ICommonInfoProvider.class).isOfflineMode()) {
                ToastUtil.openPage(pageControl.getContext(), "h5://" + appid, false);
            } else {
                // The appid is saved before the launcher activity is started, so it is already in
                // the store when that activity runs.
                ConfigStore.INSTANCE.putString("epth5_intention", appid);
                Intent launchIntent = new Intent("android.intent.action.MAIN");
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // The package name and activity class come from the meta-data keys "packName" and
                // "launcer_act". If either key is missing, toString throws, which lands in the
                // catch and shows the failure toast.
                try {
                    //通过PACKAGE_NAME去获取ApplicationInfo,里面有相关的配置信息
                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    //获取配置的launcer_act
                    String mLauncerAct = appInfo.metaData.get("launcer_act").toString();
                    //获取配置的PACKAGE_NAME
                    String packageName = appInfo.metaData.get("packName").toString();
                    //启动封装应用
                    launchIntent.setComponent(new ComponentName(packageName, mLauncerAct));
                    // A failure from startActivity, such as no matching activity, reaches the same
                    // toast.
                    startActivity(launchIntent);
                } catch (Exception exception) {
                    ToastUtil2.show("打开小程序失败，请检查PACKAGE_NAME及launcer_act配置是否正确!");
                }
            }
        }
        finish();
    }
}
