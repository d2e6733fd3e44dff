/*
 * Recovery screen shown after startup reports a warning: it hosts a status fragment and retries
 * the startup presenter. If a network is present when the view is built, the presenter starts at
 * once. Otherwise a connectivity receiver is registered, and once a network appears it calls
 * refresh and requestConfig instead of start. Tapping the fragment shows loading and starts the
 * presenter again. Back or home ends the whole process, and goLogin routes to the account login.
 */
package com.quaralia.app.view;

import androidx.fragment.app.FragmentTransaction;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;

import app.mvp.contract.LoginNavigator;
import app.factory.pool.PoolRegistry;
import app.chat.MainStatusFragment;
import app.media.DeviceUtil;
import app.page.base.Page;

import com.quaralia.app.R;
import com.quaralia.app.impl.InitStatus;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

@Route(path = "/activity/initstatus")
public class InitStatusActivity extends FrmBaseActivity implements LoginNavigator, FrmBroadcastReceiver.OnReceiveListener {
    public InitStatus.IPresenter presenter;
    public FrmBroadcastReceiver receiver;
    public MainStatusFragment mainStatusFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_status_main_activity);
        presenter = createPresenter();
        initView();
    }

    public InitStatus.IPresenter createPresenter() {
        // The pool key is "InitStatusPresenter", and pageControl comes before this activity among
        // the creation arguments.
        return (InitStatus.IPresenter) PoolRegistry.presenterPool.create("InitStatusPresenter", pageControl, this);
    }


    public void initView() {
        Page navBar = pageControl.getPage();
        if (navBar != null) {
            navBar.hideBackButton();
            navBar.hideRightButton();
        }
        // The fragment is built through the router with status 3 and a single-space str1, then
        // added to fl_container.
        mainStatusFragment = (MainStatusFragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 3).withString("str1", " ").navigation();
        mainStatusFragment.setClickListener((v) -> {
            showLoading();
            presenter.start();

        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_container, mainStatusFragment);
        fragmentTransaction.commit();

        // A network type above -1 counts as connected; otherwise starting waits for a connectivity
        // broadcast.
        if (DeviceUtil.getNetworkType(this) > -1) {
            presenter.start();
        } else {
            registerNetChangeReceiver();
        }
    }

    @Override
    public void goLogin() {
        PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //退出
        if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.exit(0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // The receiver exists only if the screen began offline, so unregistering is skipped
        // otherwise.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Each connectivity broadcast with a network present triggers refresh and
            // requestConfig again, so repeated changes can call them more than once.
            if (DeviceUtil.getNetworkType(this) > -1) {
                presenter.refresh();
                presenter.requestConfig();
            }
        }
    }

    /**
     * 注册网络状态变化广播
     */
    public void registerNetChangeReceiver() {
        // The null check stops a second registration of the receiver.
        if (receiver == null) {
            receiver = new FrmBroadcastReceiver(this);
            IntentFilter mFilter = new IntentFilter();
            // 网络状态改变
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(receiver, mFilter);
        }
    }

}
