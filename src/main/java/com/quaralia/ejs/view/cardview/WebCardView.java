/*
 * A card that hosts page fragments inside its own body layout. initContentView adds rlCardBody to
 * the card container, and getContentContainer returns it. loadPage and loadMiniH5Page create a
 * fragment and pass it to addPage, which adds it to that body by the body's generated id.
 * pageFragment tracks the latest page for isReusable. ejsFragment is set only by loadPage, so
 * isLoading is false for mini-program card pages.
 */
package com.quaralia.ejs.view.cardview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.ejs2.EjsWebFragment;
import app.ui.callback.CardPage;
import app.ui.widget.card.CardView2;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.widget.card.CardView;

/**
 * 网页卡片：内容区 rlCardBody 中承载网页（EjsWebFragment）或小程序卡片页（CardPage）
 */
public class WebCardView extends CardView implements CardView2 {
    public RelativeLayout rlCardBody;
    public EjsWebFragment ejsFragment;
    /**
     * 当前承载的页面（网页或小程序卡片页）
     */
    public Fragment pageFragment;

    public WebCardView(Context context) {
        super(context);
    }

    @Override
    public void initContentView(Context context) {
        super.initContentView(context);
        rlCardBody = new RelativeLayout(context);
        // addPage passes this generated id to the fragment transaction as the container, so the
        // body must have it before any page is added.
        rlCardBody.setId(View.generateViewId());
        container.addView(rlCardBody, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ViewGroup getContentContainer() {
        return rlCardBody;
    }

    /**
     * 加载网页，height 为网页高度（px）
     */
    public void loadPage(FragmentManager fm, EJSBean bean, int height) {
        // ejsFragment is kept so that getEjsFragment and isLoading can reach the web page's
        // control.
        ejsFragment = EjsWebFragment.newInstance(bean, height, height, this);
        addPage(fm, ejsFragment);
    }

    /**
     * 加载小程序卡片页，height 为页面高度（px）
     */
    public void loadMiniH5Page(FragmentManager fm, EJSBean bean, int height) {
        addPage(fm, CardPage.newInstance2(bean, height, height, this));
    }

    public void addPage(FragmentManager fm, Fragment fragment) {
        pageFragment = fragment;
        // commitAllowingStateLoss lets the add run even after the host saved its state. Earlier
        // pages are not removed here, and pageFragment points only at the latest one.
        fm.beginTransaction().add(rlCardBody.getId(), fragment).commitAllowingStateLoss();
    }

    public EjsWebFragment getEjsFragment() {
        return ejsFragment;
    }

    /**
     * 网页未完成 DOM 加载时为加载中
     */
    public boolean isLoading() {
        // This is false when there is no web page or no control yet, so a card that has not
        // started loading does not count as loading.
        return ejsFragment != null && ejsFragment.control != null && !ejsFragment.control.domContentLoaded;
    }

    /**
     * 页面仍挂在卡片上时，卡片可以原样复用
     */
    public boolean isReusable() {
        // isAdded becomes false once the fragment is removed, so a card whose page was detached is
        // not reused as it is.
        return pageFragment != null && pageFragment.isAdded();
    }
}
