/*
 * Generic web page screen that takes its page either from saved state or from a "pageUrl" intent
 * extra, and hides the base page chrome after creation.
 */
package com.quaralia.workarea.project.view;

import android.os.Bundle;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.pagerouter.annotation.Route;

/**
 * @Description: 通用的ejs页面
 */
@Route(path = "/activity/mallCommon")
public class MallCommonActivity extends EJSWebLoader {

    @Override
    public void initEJSBean(Bundle savedInstanceState) {
        // Saved state wins over the intent, so a recreated activity keeps its own bean. Only beans
        // built from the extra get pageStyle -1. With neither source present, bean keeps its prior
        // value.
        if (savedInstanceState != null && savedInstanceState.containsKey("bean")) {
            bean = (EJSBean) savedInstanceState.getSerializable("bean");
        } else if (getIntent().hasExtra("pageUrl")) {
            //路由跳转链接
            String keyPageUrl = getIntent().getStringExtra("pageUrl");
            EJSBean pageBean = new EJSBean(keyPageUrl);
            pageBean.pageStyle = -1;
            bean = pageBean;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getPage().hide();
    }
}
