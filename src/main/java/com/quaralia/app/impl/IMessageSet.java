package com.quaralia.app.impl;

/**
 * 消息设置契约：某一消息类型的置顶、免打扰、全部已读和清空
 */
public interface IMessageSet {

    interface IPresenter {
        void start();

        void setNoDisturb(Boolean isNoDisturb);

        void setTopOrNot(Boolean isTopOrNot);

        void ignoreAll();

        void delete();

        void onDestroy();
    }
}
