/*
 * Presenter contract for the portal card page. Portals arrive as PortalBean groups that hold
 * PortalChildrenBean entries, and the current portal can be read back as a bean or by its guid.
 * Cards are loaded by id, and one overload also reports an Integer through a ResponseCallback.
 */
package com.quaralia.app.impl;

import app.chat.MainDrawerFragment;
import app.core.callback.ResponseCallback;

import com.quaralia.app.bean.CardDetailBean;
import com.quaralia.app.bean.PortalBean;
import com.quaralia.app.bean.PortalChildrenBean;

import java.util.List;

/**
 * 门户卡片页契约：门户列表、卡片加载与切换、快捷入口
 */
public interface IMainModule {

    interface IPresenter {
        void start();

        void onDestroy();

        void obtainPortal(boolean catchPortal);

        void getPortal(String type, boolean isSwitch, MainDrawerFragment drawerFragment, boolean portalChange);

        void refreshApplicationCards(List<CardDetailBean> cards);

        void refreshCardIfChange();

        void getCards(String id);

        /**
         * Unlike the one-argument form, this overload can mark the load as a refresh and report
         * back when it is done.
         */
        void getCards(String id, boolean isRefresh, ResponseCallback<Integer> responseCallback);

        PortalChildrenBean getCurrentPortal();

        List<PortalBean> getCachedPortalBeans();

        String getCurrentProtalGuid();

        void setTitle(String title);

        void updateAppQuickStart();

        void refreshAppQuickStart();

        void clickPortalChange(MainDrawerFragment drawerFragment);
    }
}
