/*
 * Declares the main-screen contracts. The presenter checks for updates, the user and the initial
 * password, and holds MainPageBean pages with a selected index. The model supplies the pages and
 * default index and runs token, IM and EMP checks through callbacks. The view shows tab pages and
 * badges.
 */
package com.quaralia.workarea.project.impl;

import android.content.Context;

import androidx.fragment.app.Fragment;

import app.core.callback.ResponseCallback;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.workarea.project.bean.MainPageBean;

import java.util.List;

/**
 * @Description: MallMain MVP
 */

public
interface IMallMain {
    interface IView {
        void initView();

        void setTips(Fragment fragment, int index);

        void goModifyPwd(String newPwd, boolean status);

        /**
         * The position selects which tab page of mainTabList is shown.
         */
        void showPageFragment(List<TabsBean> mainTabList, int position);
    }

    interface IPresenter {
        void start();

        void checkUpdateApp();

        void checkUser();

        void checkModifyInitPwd();

        int getPageListSize();

        /**
         * selectedIndex travels with the list, so the pages and the selection are replaced
         * together.
         */
        void setPageList(List<MainPageBean> datas, int selectedIndex);

        MainPageBean getMainPage(int index);

        void onDestroy();
    }

    interface IModel {
        boolean isFirstSetNot();

        void checkEMP(Context context, ResponseCallback callBack);

        void addMainPage(List<MainPageBean> datas, int selectedIndex);

        void checkToken(Context activity, ResponseCallback callBack);

        void loginIM(Context context, Boolean enableMultiCall, ResponseCallback callBack);

        List<MainPageBean> getMainPage();

        int getDefaultIndex();

        boolean isFromLogin();
    }
}
