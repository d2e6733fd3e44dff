/*
 * Hosts a web page fragment in a container and changes the status bar text mode when a matching
 * event arrives on the event bus. On activity creation it sets the layout, hides the base page
 * chrome, registers for events and then attaches the web fragment. It unregisters when its view is
 * destroyed. The configured URL it loads depends on the login state when the child is first added.
 */
package com.quaralia.workarea.project.view;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import app.base.ConfigStore;
import com.app.base.common.util.NumberUtil;
import app.result.ApiResult;
import app.service.ServiceRegistry;
import app.page.BaseFragment;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workarea.sc.bj.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description: 分类
 */
@SuppressWarnings("WeakerAccess")
@Route(path = "/fragment/classijfy")
public class MallClassijfyFragment extends BaseFragment {
    /**
     * The child web fragment, either found again in the container or newly created by
     * initH5Fragment.
     */
    public MallEjsPageFragment fragment;


    /**
     * Factory that stores the bean in the arguments under the key "bean".
     */
    public static MallClassijfyFragment newInstance(EJSBean bean) {
        MallClassijfyFragment signFragment = new MallClassijfyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("bean", bean);
        signFragment.setArguments(bundle);
        return signFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.mall_classijfy_fragment);
        pageControl.getPage().hide();
        // Checking first keeps a repeated onActivityCreated from registering twice, which the
        // event bus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initH5Fragment();
    }

    private void initH5Fragment() {
        // If the container already holds the web fragment, for example after restored child
        // fragments, it is reused instead of stacking a second one on top.
        if (getChildFragmentManager().findFragmentById(R.id.fl_classijfy_page) instanceof MallEjsPageFragment) {
            fragment = (MallEjsPageFragment) getChildFragmentManager().findFragmentById(R.id.fl_classijfy_page);
            return;
        }
        FragmentTransaction beginTransaction = this.getChildFragmentManager().beginTransaction();
        String classijfy_url = "";
        ICommonInfoProvider is = ServiceRegistry.requireService(ICommonInfoProvider.class);
        // Logged-in users get the URL stored under "ejs_classijfy_success_url", others the one
        // under "ejs_classijfy_url". The choice is made once, when the child is created.
        if (is.isLogin()) {
            classijfy_url = ConfigStore.INSTANCE.getString("ejs_classijfy_success_url");
        } else {//未设置密码
            classijfy_url = ConfigStore.INSTANCE.getString("ejs_classijfy_url");
        }
        fragment = MallEjsPageFragment.newInstance(new EJSBean(classijfy_url));
        beginTransaction.add(R.id.fl_classijfy_page, fragment);
        beginTransaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult result) {
        // H5 通知修改状态栏文字颜色
        if (4097 == result.code) {
            if (result.data != null) {
                // Only events whose "android" entry equals this fragment's route are handled. A
                // missing entry becomes the text "null", which never matches.
                if (TextUtils.equals(String.valueOf(result.data.get("android")),
                        "/fragment/classijfy")) {
                    // The value is parsed with a fallback of 0. Zero passes false to
                    // setStatusBarMode and any other number passes true.
                    int bartxtcolor = NumberUtil.parseInt(result.data.get("bartxtcolor"),0);
                    pageControl.setStatusBarMode(bartxtcolor!=0);
                }
            }
        }
    }
}
