package com.quaralia.app.impl;

import java.util.Map;

/**
 * 组织架构页面契约: type 0 the top of the tree, 1 my department, 2 recent contacts, 3 a given
 * department.
 */
public interface IContact {

    interface IPresenter {
        void start();

        void initData();

        /**
         * 重新加载当前部门
         */
        void updateData();

        void updateRecent();

        void locate2OU(Map<String, String> ou);

        /**
         * @return false when already at the top
         */
        boolean locate2ParentOU();

        void longClickRecentContact(int position);

        void refreshMyOu();

        int getType();

        void onDestroy();
    }
}
