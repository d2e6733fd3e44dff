/*
 * Presenter contract; save receives the edited text of one field.
 */
package com.quaralia.app.impl;

/**
 * 个人信息编辑契约：保存单项资料
 */
public interface IPersonalInfoEdit {

    interface IPersenter {
        void start();

        void onDestroy();

        void save(String content);
    }
}
