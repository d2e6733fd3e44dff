package com.quaralia.app.impl;

import java.util.List;
import java.util.Map;

/**
 * 聊天群组页面契约: section 0 of the member list holds the groups, section 1 the rooms.
 */
public interface IChatGroup {

    interface IPresenter {
        void start();

        /**
         * 重新加载群组和讨论组
         */
        void updateData();

        void clickItem(int mainPosition, int childPosition);

        void clickItem(List<List<Map<String, String>>> memberList, int mainPosition, int childPosition);

        /**
         * @param type "1" group, "2" room, empty for either
         */
        void onDelete(String id, String type);

        void onUpdate(Map<String, String> item);

        void onCreateSuccess(Map<String, String> item);

        void onGetAllGroupsDone();

        void onDestroy();

        List<List<Map<String, String>>> getMemberList();

        List<List<Map<String, String>>> getPublicGroupMemberList();
    }
}
