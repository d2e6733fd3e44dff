package com.quaralia.app.widget.chooseperson.impl;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

/**
 * 选人首页契约
 */
public interface IChooseMainModule {

    interface IPresenter {
        /**
         * 最近联系人, held in the userlist of this bean.
         */
        OUBean getRecentBean();

        void start();

        void onDestroy();
    }
}
