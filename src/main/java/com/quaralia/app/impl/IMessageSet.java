/*
 * Presenter contract; setRemind and setTopOrNot take boxed Booleans, so a null argument is
 * possible.
 */
package com.quaralia.app.impl;

/**
 * 消息设置契约：某一消息类型的置顶、免打扰、全部已读和清空
 */
public interface IMessageSet {

    interface IPresenter {
        void start();

        void setRemind(Boolean isRemind);

        void setTopOrNot(Boolean isTopOrNot);

        void ignoreAll();

        void delete();

        void onDestroy();
    }
}
