/*
 * Presenter contract for the personal centre; changeOU takes the guid of the department to switch
 * to.
 */
package com.quaralia.app.impl;

/**
 * 个人中心契约：兼职部门的查询与切换
 */
public interface IMainMine {

    interface IPresenter {
        void start();

        void onDestroy();

        void changeOU(String ouguid);

        void checkSecondOu();

        void ouChangedSuccess();

        void clearCache();
    }
}
