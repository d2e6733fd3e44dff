/*
 * Declares the presenter contract for the next-department page, with start and onDestroy
 * bracketing the department load.
 */
package com.quaralia.app.v820.main.contact.organizational;

/**
 * 下级部门页面契约
 */
public interface INextDepartment {

    interface IPresenter {
        void start();

        /**
         * Loads the department set by setOuGuidAndDimensionGuid.
         */
        void getDepartment();

        void setOuGuidAndDimensionGuid(String ouGuid, String dimensionGuid);

        void onDestroy();
    }
}
