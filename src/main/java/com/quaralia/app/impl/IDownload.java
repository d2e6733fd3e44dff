/*
 * Presenter contract that the download page calls for its file actions and its lifecycle.
 */
package com.quaralia.app.impl;

/**
 * 文件下载页契约
 */
public interface IDownload {

    interface IPresenter {
        void start();

        void onDestroy();

        void openFile();

        void pause();

        void reStart();

        /**
         * 转发已下载的文件
         */
        void transpondFile();
    }
}
