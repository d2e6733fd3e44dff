package com.quaralia.app.widget.chooseperson.impl;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;

import java.util.List;

/**
 * 选人分组页契约
 */
public interface IChooseGroupModule {

    interface IPresenter {
        List<GroupBean> getGroupList();

        /**
         * 1 my groups, 2 public groups.
         */
        int getGroupType();

        void setGroupType(int type);

        void requestGroupList();

        /**
         * Shows the members of the group, loading them first when none are cached.
         */
        void requestGroupMemberList(GroupBean groupBean);

        void start();
    }
}
