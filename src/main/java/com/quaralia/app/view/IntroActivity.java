/*
 * Intro screen that pages through two bundled asset images and reacts to a tap on the last one.
 * The view binding is inflated and set as the content view directly, and the nav bar is hidden.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import app.ui.binding.IntroBinding;
import app.factory.pool.PoolRegistry;
import app.media.DeviceUtil;
import app.service.ServiceRegistry;
import app.page.base.Page;

import com.quaralia.app.adapter.IntroAdapter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

/**
 * 功能介绍
 */
@Route(path = "/activity/intro")
public class IntroActivity extends FrmBaseActivity implements IntroAdapter.PageClick {
    /**
     * Asset paths handed to the adapter; the last index here decides which page click counts in
     * onPageClick.
     */
    public String[] pages = {"file:///android_asset/intro1.png", "file:///android_asset/intro2.png"};
    public IntroBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = IntroBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        initView();
    }

    @Override
    public boolean enableSlidClose() {
        // Returns false to turn off the base activity's slide-to-close.
        return false;
    }

    public void initView() {
        DeviceUtil.setTranslucentStatus(this, false);
        Page navBar = pageControl.getPage();
        navBar.hide();
        initAdapter();
    }

    public void initAdapter() {
        // The adapter is made only when there are pages, so an empty array leaves the pager
        // without one.
        if (pages != null && pages.length > 0) {
            IntroAdapter adapter = (IntroAdapter) PoolRegistry.adapterPool.create("IntroAdapter", pageControl.getContext(), pages);
            adapter.setPageClickListener(this);
            binding.vp.setAdapter(adapter);
        }
    }

    @Override
    public void onPageClick(View view, int position) {
        // Only the last page reacts to a click. With a user logged in the intro just closes;
        // otherwise the account login opens and the intro stays beneath it.
        if (position == pages.length - 1) {
            ICommonInfoProvider infoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
            if (infoProvider.isLogin()) {
                finish();
            } else {
                PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
            }
        }
    }
}
