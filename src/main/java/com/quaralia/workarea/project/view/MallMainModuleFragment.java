/*
 * Hosts the home tab page. In onActivityCreated it inflates its binding, hides the base page,
 * turns status bar mode off, registers with EventBus, and embeds a MallEjsPageFragment in
 * fl_main_page that loads the URL stored under "ejs_home_url". A web page the child manager
 * already holds is reused instead of a new one being added. On a code 4097 tab-switch message
 * naming "/fragment/main", it sets the status bar mode from bartxtcolor. A successful scan from
 * the iv_scan button is opened as a new page through the "ejs.provider.openNewPage" plugin call.
 */
package com.quaralia.workarea.project.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import app.base.ConfigStore;
import com.app.base.common.util.NumberUtil;
import app.result.ApiResult;
import app.mall.binding.MallMainFragmentBinding;
import com.quaralia.plugin.router.PluginRouter;
import app.page.BaseFragment;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.workarea.sc.bj.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页页签
 */
@Route(path = "/fragment/main")
public class MallMainModuleFragment extends BaseFragment {

    public MallMainFragmentBinding mBinding;

    public MallEjsPageFragment fragment;

    /**
     * The bean is stored under "bean" in the arguments; this class never reads it back.
     */
    public static MallMainModuleFragment newInstance(EJSBean bean) {
        MallMainModuleFragment fragment = new MallMainModuleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout is built here, through the base class's setLayout, rather than in
        // onCreateView.
        mBinding = MallMainFragmentBinding.inflate(getLayoutInflater());
        setLayout(mBinding.getRoot());
        pageControl.getPage().hide();
        pageControl.setStatusBarMode(false);
        // This registration pairs with the unregister in onDestroyView, so messages are received
        // only while the view exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initH5Fragment();
    }

    private void initH5Fragment() {
        // After recreation the child manager may already hold the web page; reusing it prevents a
        // second page being stacked in the same container.
        Fragment existing = getChildFragmentManager().findFragmentById(R.id.fl_main_page);
        if (existing instanceof MallEjsPageFragment) {
            fragment = (MallEjsPageFragment) existing;
            return;
        }
        FragmentTransaction m = getChildFragmentManager().beginTransaction();
        String url = ConfigStore.INSTANCE.getString("ejs_home_url");
        fragment = MallEjsPageFragment.newInstance(new EJSBean(url));
        m.add(R.id.fl_main_page, fragment);
        m.commit();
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
                // String.valueOf turns a missing route into "null", which never matches, so such
                // messages are ignored.
                if (TextUtils.equals(String.valueOf(apiResult.data.get("android")), "/fragment/main")) {
                    // Any bartxtcolor that parses to a nonzero value turns status bar mode on: "1"
                    // gives true, while a missing value falls back to 0 and gives false.
                    int txtcolor = NumberUtil.parseInt(apiResult.data.get("bartxtcolor"), 0);
                    pageControl.setStatusBarMode(txtcolor != 0);
                }
            }
        }
    }

    @OnClick(R.id.iv_scan)
    public void onClick(View v) {
        if (v.getId() == R.id.iv_scan) {
            if(pageControl.getFragment() != null) {
                ScanCaptureActivity.go(pageControl.getFragment());
            } else if(pageControl.getActivity() != null) {
                ScanCaptureActivity.go(pageControl.getActivity());
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the scanner is handled; the scanned text is passed on unchanged
        // as the pageurl.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String scanResult = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
                Map<String, String> param = new HashMap<>();
                param.put("pageurl", scanResult);
                PluginRouter.getInstance().invoke(getContext(), "ejs.provider.openNewPage", param, null);
            }
        }
    }
}
