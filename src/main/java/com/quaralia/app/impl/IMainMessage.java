/*
 * Presenter contract for the message home page, which holds both IM conversations and notice
 * messages. Message types are exchanged as pairs of an integer id and a string, list items as maps
 * from string keys to objects, and incoming ApiResult messages go to dealReceivedMessage.
 */
package com.quaralia.app.impl;

import android.util.Pair;

import app.result.ApiResult;

import java.util.List;
import java.util.Map;

/**
 * 消息首页契约：最近会话(IM)与通知消息的列表、状态和操作
 */
public interface IMainMessage {

    interface IPresenter {
        void start();

        void loginIM();

        void onClickMessageItem(Map<String, Object> item);

        void onLongClickMessageItem(Map<String, Object> item);

        void onClickMenu(Map<String, Object> item, int position);

        void updateHeadPhoto(boolean isChecked);

        Pair<Integer, String> getTypePair(int msgTypeId);

        int getTips();

        List<Pair<Integer, String>> getMessageTypes();

        void getPCStatus();

        void dealReceivedMessage(ApiResult apiResult);

        void updateIMMsg();

        void updateTipMsg();

        void updateAppQuickStart();

        void validateIm();

        void onImAuthChange();

        void onDestroy();
    }
}
