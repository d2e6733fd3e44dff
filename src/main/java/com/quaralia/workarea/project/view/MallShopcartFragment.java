/*
 * Hosts the shopping-cart web page as a child MallEjsPageFragment in fl_shopcart_page. A child
 * that is already attached, for example after recreation, is reused instead of adding a second
 * one. While its view exists, the fragment listens on the default EventBus for ApiResult events
 * and switches the status bar text mode when a matching one arrives.
 */
package com.quaralia.workarea.project.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.text.TextUtils;

import app.result.ApiResult;
import app.base.ConfigStore;
import com.app.base.common.util.NumberUtil;
import app.page.BaseFragment;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.workarea.sc.bj.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商城购物车
 */

@Route(path = "/fragment/shopcart")
public class MallShopcartFragment extends BaseFragment {
    /**
     * Set by initH5Fragment, either to the restored child or to a newly added one.
     */
    public MallEjsPageFragment fragment;


    private void initH5Fragment() {
        // After recreation the child manager restores the old child, so adding again would stack
        // two pages in the same container.
        Fragment existing = this.getChildFragmentManager().findFragmentById(R.id.fl_shopcart_page);
        if (existing instanceof MallEjsPageFragment) {
            fragment = (MallEjsPageFragment) existing;
            return;
        }
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        String url = ConfigStore.INSTANCE.getString("ejs_shopcart_url");
        fragment = MallEjsPageFragment.newInstance(new EJSBean(url));
        transaction.add(R.id.fl_shopcart_page, fragment);
        // commit is asynchronous, so the child is attached on a later pass and may not be added
        // yet when this method returns.
        transaction.commit();
    }

    public static MallShopcartFragment newInstance(EJSBean bean) {
        MallShopcartFragment fragment = new MallShopcartFragment();
        Bundle bundle = new Bundle();
        // Stored under the "bean" key in the arguments bundle, so it survives fragment recreation.
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout is set here, so the container exists before initH5Fragment looks it up.
        setLayout(R.layout.mall_shopcart_fragment);
        pageControl.getPage().reset();

        // Guarded because onActivityCreated can run again for the same instance, and EventBus
        // throws on a second register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initH5Fragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onActivityCreated, so no events reach the fragment while it
        // has no view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult msg) {
        // Only code 4097 is handled, and only when data's "android" value equals the route text. A
        // missing value becomes "null" and does not match. bartxtcolor "1" gives true; "0" or the
        // fallback 0 gives false.
        if (4097 == msg.code) {
            if (msg.data != null
                    && TextUtils.equals(String.valueOf(msg.data.get("android")), "/fragment/classijfy")) {
                pageControl.setStatusBarMode(NumberUtil.parseInt(msg.data.get("bartxtcolor"), 0)
                        != 0);
            }
        }
    }
}
