/*
 * Shows a status fragment when no tabs could be loaded and lets the user retry: a tap shows
 * loading and asks the presenter to refresh. The presenter answers through the ResumeView
 * callbacks. onEnterForeground opens the main activity and finishes this one, and
 * onEnterBackground only hides loading. Back or Home ends the process.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import app.chat.MainStatusFragment;
import app.factory.pool.PoolRegistry;
import app.mvp.contract.ResumeView;
import app.page.base.Page;

import com.quaralia.app.R;
import com.quaralia.app.impl.IMainStatus;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 获取不到页签时的状态页：点击重新获取页签，成功后进入主页
 */
@Route(path = "/activity/mainstatus")
public class MainStatusActivity extends FrmBaseActivity implements ResumeView {
    public IMainStatus.IPresenter presenter;
    public MainStatusFragment mainStatusFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_status_main_activity);
        // Created before initView; start runs only after the status fragment transaction has been
        // committed.
        presenter = (IMainStatus.IPresenter) PoolRegistry.presenterPool.create("MainStatusPresenter", this);
        initView();
        presenter.start();
    }

    public void initView() {
        Page navBar = pageControl.getPage();
        // Both nav-bar buttons are hidden, so leaving this page goes through the key handling in
        // onKeyDown.
        if (navBar != null) {
            navBar.hideBackButton();
            navBar.hideRightButton();
        }
        // The fragment is built with status 3 and a single-space str1, and the cast throws if the
        // route yields a different type.
        mainStatusFragment = (MainStatusFragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 3).withString("str1", " ").navigation();
        // 点击重新获取页签
        mainStatusFragment.setClickListener((v) -> {
            showLoading();
            presenter.refreshData();
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fl_container, mainStatusFragment);
        fragmentTransaction.commit();
    }

    /**
     * 页签获取成功，进入主页
     */
    @Override
    public void onEnterForeground() {
        hideLoading();
        // fromlogin 0 goes to the main activity, and finishing this page keeps back from returning
        // to it.
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
        finish();
    }

    /**
     * 页签获取失败，留在状态页
     */
    @Override
    public void onEnterBackground() {
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //退出
        if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back or Home on key-down kills the whole process instead of finishing the activity.
            System.exit(0);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
