/*
 * Presenter contract for the main page. The page calls the check methods during start-up, reads
 * the tabs as TabsBean through getTabsBean or by index, passes a new tab list with a start index
 * to setPageList, and forwards each received ApiResult to the presenter.
 */
package com.quaralia.app.impl;

import app.mvp.contract.MainStartupView;
import app.result.ApiResult;

import com.quaralia.app.bean.TabsBean;

import java.util.List;

/**
 * 主页契约：启动检查（热启动、改密、更新、用户校验、绑定提示）与页签列表
 */
public interface IMain {

    interface IPresenter {
        void start();

        void appHotStart();

        void showPageFragment();

        void getAppQuickStart();

        void checkModifyInitPwd();

        void checkUpdateApp();

        void checkUser();

        void onDestroy();

        MainStartupView getMainModel();

        List<TabsBean> getTabsBean();

        TabsBean getMainPage(int index);

        void setPageList(List<TabsBean> newList, int startIndex);

        void checkLoginId();

        void showTipDialog();

        void onReceiveMsg(ApiResult result);
    }
}
