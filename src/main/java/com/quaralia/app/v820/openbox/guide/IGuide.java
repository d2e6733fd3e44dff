/*
 * Declares the guide page presenter: start, destroy, and the step that moves on to login.
 */
package com.quaralia.app.v820.openbox.guide;

/**
 * 引导页契约
 */
public interface IGuide {

    interface IPresenter {
        void start();

        void destroy();

        void goLogin();
    }
}
