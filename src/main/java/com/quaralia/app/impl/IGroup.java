/*
 * Presenter contract for the group page, which passes tab changes, clicks given as group and child
 * positions, and activity results (a request code plus the data Intent) on to the presenter.
 */
package com.quaralia.app.impl;

import android.content.Intent;

/**
 * 通讯录群组页面契约: tab 0 my groups, tab 1 public groups.
 */
public interface IGroup {

    interface IPresenter {
        void start();

        void updateData();

        void changeTab(int index, boolean refresh);

        void clickItem(int groupPosition, int childPosition);

        void longClickItem(int groupPosition, int childPosition);

        void createGroup();

        void intentResult(int requestCode, Intent data);

        void onDestroy();
    }
}
