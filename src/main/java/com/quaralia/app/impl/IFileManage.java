package com.quaralia.app.impl;

import java.io.File;
import java.util.List;

/**
 * 文件管理页契约: four tabs of files (0 word, 1 media, 2 zip, 3 other); positions index the
 * current tab.
 */
public interface IFileManage {

    interface IPresenter {
        void start();

        void updateFiles();

        void changeTab(int tab);

        int getPageIndex();

        void clickFile(int position);

        void clickMore(int position);

        void clickRename(int position);

        void longClickFile(int position);

        void popDel(int position);

        void popShare(int position);

        void deleteFiles(List<File> files);

        void selectAll(boolean select);

        void reverseList();

        /**
         * @param voice start the search with voice input
         */
        void searchFile(boolean voice);

        /**
         * Picker mode: returns {"path","size"} to the caller and closes.
         */
        void returnSelected(String path);
    }
}
