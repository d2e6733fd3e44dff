/*
 * Hosts the mine tab page. It embeds a MallEjsPageFragment in fl_mine_page that loads the URL
 * stored under "ejs_mine_url", reusing one the child manager already holds. It listens for code
 * 4097 tab-switch messages naming "/fragment/mine" and sets the status bar mode from their
 * bartxtcolor. The EventBus registration is removed in both onDestroyView and onDestroy, each
 * guarded by isRegistered.
 */
package com.quaralia.workarea.project.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.text.TextUtils;

import app.base.ConfigStore;
import com.app.base.common.util.NumberUtil;
import app.result.ApiResult;
import app.mall.binding.MallMineFragmentBinding;
import app.page.BaseFragment;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.workarea.sc.bj.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */
@Route(path = "/fragment/mine")
public class MallMineFragment extends BaseFragment {

    public MallMineFragmentBinding mBinding;

    public MallEjsPageFragment fragment;

    /**
     * The bean is stored under "bean" in the arguments; this class never reads it back.
     */
    public static MallMineFragment newInstance(EJSBean bean) {
        MallMineFragment fragment = new MallMineFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mBinding = MallMineFragmentBinding.inflate(getLayoutInflater());
        setLayout(mBinding.getRoot());
        pageControl.getPage().hide();
        // EventBus throws when the same subscriber registers twice, so registration is guarded by
        // isRegistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initH5Fragment();
    }

    private void initH5Fragment() {
        // After recreation the child manager may already hold the web page; reusing it avoids
        // adding a second page to the same container.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.fl_mine_page);
        if (existing instanceof MallEjsPageFragment) {
            fragment = (MallEjsPageFragment) existing;
            return;
        }
        FragmentTransaction m = getChildFragmentManager().beginTransaction();
        String url = ConfigStore.INSTANCE.getString("ejs_mine_url");
        fragment = MallEjsPageFragment.newInstance(new EJSBean(url));
        m.add(R.id.fl_mine_page, fragment);
        m.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroyView runs before onDestroy in a fragment's lifecycle, so this usually finds the
        // subscriber gone and skips it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult apiResult) {
        int resultCode = apiResult.code;
        if (4097 == resultCode) {
            if (apiResult.data != null) {
                // String.valueOf turns a missing route into "null", so only messages naming
                // "/fragment/mine" change the status bar.
                if (TextUtils.equals(String.valueOf(apiResult.data.get("android")), "/fragment/mine")) {
                    // A nonzero bartxtcolor turns status bar mode on; a missing value falls back
                    // to 0, giving false.
                    int txtcolor = NumberUtil.parseInt(apiResult.data.get("bartxtcolor"), 0);
                    pageControl.setStatusBarMode(txtcolor != 0);
                }
            }
        }
    }
}
