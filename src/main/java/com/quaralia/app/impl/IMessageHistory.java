/*
 * Presenter contract for the paged history of one message type; positions index the shown list,
 * and pages are set through setPageIndex or fetched with getMoreMsgList.
 */
package com.quaralia.app.impl;

/**
 * 消息历史契约：某一消息类型的分页历史记录
 */
public interface IMessageHistory {

    interface IPresenter {
        void start();

        void getMoreMsgList();

        void onMsgItemClick(int position);

        void onMsgItemLongClick(int position);

        void updateList();

        void updateMessage();

        void clearData();

        void setPageIndex(int pageIndex);

        void initData();

        void onDestroy();

        void refreshView(boolean isEnd);

        void onClickNbRight();

        boolean swipeRefresh();
    }
}
