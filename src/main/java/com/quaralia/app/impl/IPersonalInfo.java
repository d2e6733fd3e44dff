/*
 * Presenter contract for the personal info page; the presenter writes rows into a LinearLayout
 * that the page passes in, and updatePhoto takes a local image path.
 */
package com.quaralia.app.impl;

import android.widget.LinearLayout;

import java.util.Map;

/**
 * 个人信息契约：资料展示、修改、头像上传与退出登录
 */
public interface IPersonalInfo {

    interface IPresenter {
        void start();

        void onDestroy();

        void quitLogin();

        void updateInfo(LinearLayout group, String key, String value);

        String getEntryptInfo(String value);

        void addUserInfo(LinearLayout group, Map<String, String> map);

        void updatePhoto(String photoPath);
    }
}
