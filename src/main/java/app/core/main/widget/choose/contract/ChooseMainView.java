package app.core.main.widget.choose.contract;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

import lib.core.app.widget.chooseperson.contract.ChooseConfig;

/**
 * The chooser's first page as its presenter sees it.
 */
public interface ChooseMainView {

    ChooseConfig getChooseConfig();

    /**
     * 最近联系人已加载, in the userlist of the bean.
     */
    void onDataLoaded(OUBean ouBean);
}
