/*
 * Presenter contract for the launch page; it supplies the launch image file and whether that image
 * fills the screen.
 */
package com.quaralia.app.impl;

import java.io.File;

/**
 * 初始化页面契约
 */
public interface IInit {

    interface IPresenter {
        void start();

        void clickOnJump();

        File getLanuchPicFile();

        boolean getIsFull();

        void appHotStart();

        void onDestroy();
    }
}
