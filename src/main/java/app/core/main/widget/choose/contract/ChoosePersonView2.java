package app.core.main.widget.choose.contract;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

import java.util.List;

import lib.core.app.widget.chooseperson.contract.ChooseConfig;

/**
 * The department page of the chooser as its presenter sees it.
 */
public interface ChoosePersonView2 {

    ChooseConfig getChooseConfig();

    /**
     * Shows the children of the department, with the breadcrumb of departments leading to it.
     */
    void showOUList(OUBean ouBean, List<OUBean> parentOuList);

    void showLoadError();
}
