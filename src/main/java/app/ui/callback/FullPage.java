/*
 * Fragment for a standalone full-screen web page. Its factories build the arguments and let an
 * ejs_pagestyle value in the URL override the bean's page style. initView registers on the default
 * EventBus and stores the page URL before the base setup. createLoadingViews inflates a
 * DefaultLoadingView and an ErrorView into the content container. A refresh shows the loader and
 * clears the error view, and a failure shows the error view. EventBus messages can set the status
 * bar mode for this URL or trigger one reload; onDestroyView unregisters.
 */
package app.ui.callback;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import app.base.ApplicationHolder;
import app.media.DeviceUtil;
import app.result.ApiResult;
import com.app.base.common.util.NumberUtil;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 独立全屏窗口
 */
public class FullPage extends BasePage {
    /**
     * Stays true until the event-triggered reload in onReceiveMsg has run once.
     */
    public boolean firstLoad = true;
    /**
     * Copied in initView. Code 4097 events apply only when their minih5 value equals this URL.
     */
    public String pageUrl = "";

    public static FullPage newInstance3(EJSBean ejsBean) {
        // Passes true, so the hideNbBack argument is set.
        return newInstanceWithStyle(ejsBean, true);
    }

    public static FullPage newInstanceWithStyle(EJSBean ejsBean,boolean hideNaBack) {
        FullPage fr = new FullPage();
        Bundle args = new Bundle();
        args.putSerializable("bean", ejsBean);

        // 获取pageStyle，作为初始配置
        int pageStyle = ejsBean.pageStyle;

        // 读取URL中的pageStyle，以URL中的pageStyle优先
        Uri uri = Uri.parse(ejsBean.pageUrl);
        if (uri != null && uri.isHierarchical()) {
            String param = uri.getQueryParameter("ejs_pagestyle");
            // With no query value and a '#' in the URL, the fragment is parsed as its own URI. For
            // example, a fragment of /home?ejs_pagestyle=2 yields "2".
            if (TextUtils.isEmpty(param) && ejsBean.pageUrl.contains("#")) {
                String fragment = uri.getFragment();
                Uri fragmentUri = Uri.parse(fragment);
                if (fragmentUri.isHierarchical()) {
                    param = fragmentUri.getQueryParameter("ejs_pagestyle");
                }
            }
            if (!TextUtils.isEmpty(param)) {
                // A non-empty value is parsed with the bean's style as the fallback.
                pageStyle = NumberUtil.parseInt(param, pageStyle);
            }
        }
        args.putInt("pageStyle", pageStyle);
        args.putBoolean("hideNbBack", hideNaBack);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearPageControl() {
        super.clearPageControl();
        if (errorView != null) {
            errorView.setVisibility2(View.GONE);
        }
    }

    @Override
    public void createLoadingViews() {
        Context context = getContext();
        if (context != null) {
            // The content container is cast to RelativeLayout, so pageControl must supply one.
            RelativeLayout ll = (RelativeLayout) pageControl.getContentContainer();
            View view = LayoutInflater.from(context).inflate(R.layout.ejs_epth5_loading, ll, false);
            ll.addView(view);
            loadingView = new DefaultLoadingView(view);

            view = LayoutInflater.from(context).inflate(R.layout.ejs_epth5_loading_fail, ll, false);
            ll.addView(view);
            errorView = new ErrorView(view);

            // Both views start hidden. refreshLoading and onLoadFailed show them.
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility2(View.GONE);
        }
    }

    @Override
    public void bindReloadListener() {
        super.bindReloadListener();
        if (errorView != null) {
            errorView.reloadButton.setOnClickListener(v -> {
                // refreshLoading hides the error view and shows the loader before the reload
                // starts.
                refreshLoading();
                controller.reload();
            });
        }
    }

    @Override
    public void initView() {
        // Registered before the base setup. onDestroyView undoes it.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            // 页面Url当作标志位判断是否接收
            EJSBean ejsBean = (EJSBean) getArguments().getSerializable("bean");
            if (null != ejsBean) {
                pageUrl = ejsBean.pageUrl;
            }
        }

        super.initView();
    }

    @Override
    public void refreshLoading() {
        super.refreshLoading();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    // Receive message
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(ApiResult apiResult) {
        // 设置导航栏文字颜色
        if (4097 == apiResult.code) {
            // Only events whose minih5 value, as a string, equals this page's URL are applied.
            if (null != apiResult.data && TextUtils.equals(String.valueOf(apiResult.data.get("minih5")), pageUrl)) {
                // 注意：布尔值以0为false
                int barColor = NumberUtil.parseInt(apiResult.data.get("bartxtcolor"), 0);
                // A parsed value of 1 gives mode true, and 0 gives false.
                pageControl.setStatusBarMode(barColor != 0);
            }
        }

        // 网络恢复后首次重新加载
        if (8449 == apiResult.code) {
            // Reloads only when the controller allows it, this is the first such event and the
            // network type is not -1. Clearing firstLoad then blocks any later event-driven
            // reload.
            if (controller.reloadable && firstLoad && DeviceUtil.getNetworkType(ApplicationHolder.requireApplication()) != -1) {
                refreshLoading();
                controller.reload();
                firstLoad = false;
            }
        }
    }

    @Override
    public void onLoadFailed() {
        super.onLoadFailed();
        if (errorView != null) {
            errorView.setVisibility2(View.VISIBLE);
        }
    }
}
