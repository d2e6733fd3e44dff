package com.quaralia.app.impl;

import app.result.ApiResult;

/**
 * 搜索页契约
 */
public interface ISearch {

    interface IPresenter {
        void start();

        /**
         * 按关键字搜索
         */
        void startSearch(String text);

        /**
         * @param position row of the result list
         * @param type     click action, see SearchPresenter.CLICK_*
         */
        void onItemClick(int position, String keyword, int type);

        void onReceiveMsg(ApiResult apiResult);

        int getSearchHintResId();

        void onDestroy();
    }
}
