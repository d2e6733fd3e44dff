package com.quaralia.app.widget.chooseperson.impl;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

import java.util.List;

/**
 * 选人组织架构页契约
 */
public interface IChoosePersonModule {

    interface IPresenter {
        /**
         * Breadcrumb of opened departments; the last entry is the one on screen.
         */
        List<OUBean> getParentOUList();

        OUBean getRootBean();

        void setRootBean(OUBean rootBean);

        /**
         * 1 whole organisation, 2 my department, 3 given root, 4 dimension, 5 star users.
         */
        int getType();

        void setType(int type);

        /**
         * Loads the children of the department and shows it.
         */
        void requestOUBeanData(OUBean ouBean);

        /**
         * Shows the chosen dimension (type 4) or the star users (type 5).
         */
        void updateDimensionData();

        void start();
    }
}
