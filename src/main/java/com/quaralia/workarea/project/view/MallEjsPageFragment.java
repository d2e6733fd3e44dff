/*
 * Web page fragment that picks up its web view after creation, turns on DOM storage, and switches
 * the view's layer type. It uses hardware layers when it becomes visible to the user and software
 * layers when close is called. newInstance forces pageStyle -1 on the bean before storing it under
 * "bean".
 */
package com.quaralia.workarea.project.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import app.ejs2.EjsWebFragment;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;

public class MallEjsPageFragment extends EjsWebFragment {
    public EJSWebView ejsWebView;

    public static MallEjsPageFragment newInstance(EJSBean bean) {
        MallEjsPageFragment signFragment = new MallEjsPageFragment();
        Bundle bundle = new Bundle();
        // Sets the field on the caller's own bean object, so the caller's reference also carries
        // pageStyle -1 afterwards.
        bean.pageStyle = -1;
        bundle.putSerializable("bean", bean);
        signFragment.setArguments(bundle);
        return signFragment;
    }

    /**
     * Switches the web view to a software layer. It does nothing if onActivityCreated has not yet
     * assigned the view.
     */
    public void close() {
        if (ejsWebView != null) {
            ejsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        pageControl.getPage().hide();
        ejsWebView = getEjsWebView();
        //开启DOM缓存
        ejsWebView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // ejsWebView stays null until onActivityCreated runs, so a visibility hint that arrives
        // earlier is ignored. Hardware acceleration is then not applied for that call.
        if (null!=ejsWebView && getUserVisibleHint()) {
            // 页面可见时开启硬件加速
            ejsWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            pageControl.getActivity().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }
}
