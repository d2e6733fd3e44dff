/*
 * Activity that hosts an EjsWebFragment for one page described by an EJSBean. go starts it with
 * the bean as a serializable extra; onCreate restores the bean from saved state or the intent,
 * adds the fragment into baseContent and registers a connectivity receiver. Back presses, activity
 * results, permission results and network changes go to the fragment's WebLoaderControl, and to
 * page JavaScript when it registered OnClickBack or OnNetChanged. finish releases the loader
 * control, plays the bottom slide exit where the page calls for it, and removes the activity from
 * AppCore's task stack list.
 */
package com.quaralia.ejs.view;

import androidx.fragment.app.FragmentTransaction;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.WindowManager;

import app.media.DeviceUtil;
import app.screenshot.ScreenshotHelper;
import app.offline.WebLoaderControl;
import floatwindow.applet.AppCore;
import app.ejs2.EjsWebFragment;
import frame.kit.web.view.state.FullScreenState;

import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载EJS网页的Activity
 */
public class EJSWebLoader extends FrmBaseActivity implements FrmBroadcastReceiver.OnReceiveListener {

    public EjsWebFragment fragment;
    public EJSBean bean;
    public FrmBroadcastReceiver broadcastReceiver;

    public static void go(Context context, String url) {
        go(context, new EJSBean(url));
    }

    public static void go(Context context, EJSBean ejsBean) {
        Intent intent = new Intent(context, EJSWebLoader.class);
        intent.putExtra("bean", ejsBean);
        context.startActivity(intent);
    }

    /**
     * bean must be set first, since the fragment is built from it; commit is asynchronous, so the
     * fragment may not be attached yet when this returns.
     */
    public void addFragment(int carrierId) {
        fragment = EjsWebFragment.newInstance(bean);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(carrierId, fragment);
        t.commit();
    }

    @Override
    public void finish() {
        // Closes and releases the loader before finishing; forceFinish on its own skips this and
        // only finishes with the exit animation.
        WebLoaderControl loaderControl = fragment != null ? fragment.getWebloaderControl() : null;
        if (loaderControl != null) {
            loaderControl.close();
            loaderControl.release();
        }
        forceFinish();

        // AppCore.taskStacks keeps activity lists by task id; this activity is taken out of its
        // task's list if present.
        List tasks = AppCore.taskStacks.get(getTaskId());
        if (tasks != null && tasks.contains(this)) {
            tasks.remove(this);
        }
    }

    public void forceFinish() {
        // super.finish runs first so the overridePendingTransition call below applies to this
        // exit.
        super.finish();

        boolean animate = false;
        if (bean != null) {
            // A url that Epth5UriBean.parse accepts always gets the slide-out; with no bean there
            // is no animation.
            if (Epth5UriBean.parse(bean.pageUrl) == null) {
                // 非本地页面仅在保持转场或openStyle为1时使用动画
                animate = (fragment != null && fragment.getWebloaderControl() != null && fragment.getWebloaderControl().keepTransition) || bean.openStyle == 1;
            } else {
                animate = true;
            }
        }
        if (animate) {
            overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
        }
    }

    public void initEJSBean(Bundle savedInstanceState) {
        //1. 重新获取ejsbean对象
        if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        } else if (getIntent().hasExtra("bean")) {
            bean = (EJSBean) getIntent().getSerializableExtra("bean");
        }
        //2. 为空时提示并结束页面
        if (bean == null) {
            toast(getString(R.string.status_data_error));
            finish();
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Masks the code to its low 16 bits before passing it on, so 0x10005 reaches the loader as
        // 5; the switch below compares the raw code.
        fragment.getWebloaderControl().handleActivityResult(requestCode & 0xffff, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 22:
                    // The screenshot helper gets the result only for raw code 22 with RESULT_OK.
                    ScreenshotHelper.getInstance().handleResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        WebLoaderControl loaderControl = fragment.getWebloaderControl();
        if (loaderControl != null) {
            // JS that registered OnClickBack takes over the back press entirely; otherwise the
            // fragment decides, and without a loader control the base class back handling runs.
            if (loaderControl.jsBridge.hasCallback("OnClickBack")) {
                //交给JS处理
                loaderControl.jsBridge.fireClickBack();
            } else {
                fragment.onDoBack();
            }
        } else {
            super.onNbBack();
        }
    }

    /**
     * 当屏幕旋转的时候 Configuration 发生变化.
     *
     * @param newConfig The new device configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Acts only while full screen is active: landscape switches the window to full screen,
        // portrait leaves it and clears the flag so later rotations leave the window alone.
        if (FullScreenState.active) {
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                    FullScreenState.active = false;  // reset
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getPage().hide();
        // 1.初始化数据
        initEJSBean(savedInstanceState);
        // openStyle 1 plays the bottom slide-in and turns off slide-to-close, matching the
        // slide-out chosen in forceFinish.
        if (bean != null && bean.openStyle == 1) {
            // 上移动画
            overridePendingTransition(R.anim.frm_epth5_slide_in_from_bottom, R.anim.frm_epth5_slide_out_to_bottom);
            pageControl.setSlideCloseEnabled(Boolean.FALSE);
        }
        // 2.添加新的Fragment
        addFragment(R.id.baseContent);
        // 3. 注册广播
        registerNetChangeReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in registerNetChangeReceiver; the null check covers a
        // destroy before it was registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        // The page hears of a network change only when the fragment, its loader and an
        // OnNetChanged handler all exist; the payload holds just netWorkType from DeviceUtil.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            if (fragment == null) {
                return;
            }
            WebLoaderControl loaderControl = fragment.getWebloaderControl();
            if (loaderControl == null) {
                return;
            }
            if (loaderControl.jsBridge.hasCallback("OnNetChanged")) {
                Map<String, Object> netChange = new HashMap<>();
                netChange.put("netWorkType", DeviceUtil.getNetworkType(context));
                loaderControl.jsBridge.fireNetChanged(netChange);
            }
        }
    }

    /**
     * 请求权限的结果交给WebLoaderControl处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Base handling runs first, then the loader control gets the same result.
        fragment.getWebloaderControl().handlePermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the bean again after recreation, under the key written in onSaveInstanceState.
        if (savedInstanceState.containsKey("bean")) {
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before super so onCreate and onRestoreInstanceState can find it under "bean".
        if (bean != null) {
            outState.putSerializable("bean", bean);
        }
        super.onSaveInstanceState(outState);
    }

    public void registerNetChangeReceiver() {
        // The null check makes repeated calls register only one receiver; onDestroy unregisters
        // it.
        if (broadcastReceiver == null) {
            broadcastReceiver = new FrmBroadcastReceiver(this);
            IntentFilter broadcastFilter = new IntentFilter();
            broadcastFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(broadcastReceiver, broadcastFilter);
        }
    }

}
