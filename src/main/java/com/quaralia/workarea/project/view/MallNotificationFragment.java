/*
 * Hosts the notification tab page from the mall_notification_fragment layout. It embeds a
 * MallEjsPageFragment in fl_notification_page that loads the URL stored under
 * "ejs_notification_url", reusing one the child manager already holds. While its view exists, it
 * takes code 4097 tab-switch messages naming "/fragment/notification" and sets the status bar mode
 * from their bartxtcolor.
 */
package com.quaralia.workarea.project.view;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.text.TextUtils;

import app.base.ConfigStore;
import com.app.base.common.util.NumberUtil;
import app.result.ApiResult;
import app.page.BaseFragment;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.workarea.sc.bj.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 消息
 *
 */
@Route(path = "/fragment/notification")
public class MallNotificationFragment extends BaseFragment {

    public MallEjsPageFragment fragment;

    /**
     * The bean is stored under "bean" in the arguments; this class never reads it back.
     */
    public static MallNotificationFragment newInstance(EJSBean bean) {
        MallNotificationFragment fragment = new MallNotificationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.mall_notification_fragment);
        pageControl.getPage().hide();
        // This registration pairs with the unregister in onDestroyView, and the guard avoids the
        // exception EventBus throws on a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initH5Fragment();
    }

    private void initH5Fragment() {
        // A web page restored by the child manager is reused, so recreation does not stack a
        // second page in the container.
        if (getChildFragmentManager().findFragmentById(R.id.fl_notification_page) instanceof MallEjsPageFragment) {
            fragment = (MallEjsPageFragment) getChildFragmentManager().findFragmentById(R.id.fl_notification_page);
            return;
        }
        FragmentTransaction m = getChildFragmentManager().beginTransaction();
        String url = ConfigStore.INSTANCE.getString("ejs_notification_url");
        fragment = MallEjsPageFragment.newInstance(new EJSBean(url));
        m.add(R.id.fl_notification_page, fragment);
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
                // A missing route becomes the string "null" and never matches this route.
                if (TextUtils.equals(String.valueOf(apiResult.data.get("android")), "/fragment/notification")) {
                    // A nonzero bartxtcolor turns status bar mode on; a missing value falls back
                    // to 0, giving false.
                    int txtcolor = NumberUtil.parseInt(apiResult.data.get("bartxtcolor"), 0);
                    pageControl.setStatusBarMode(txtcolor != 0);
                }
            }
        }
    }
}
