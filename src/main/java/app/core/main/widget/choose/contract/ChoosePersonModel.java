package app.core.main.widget.choose.contract;

import com.quaralia.app.widget.chooseperson.bean.OUBean;

import app.core.callback.ResponseCallback;

/**
 * Data of the chooser's department pages. A type of 0 reads the local contact store, any other
 * value asks the server.
 */
public interface ChoosePersonModel {

    /**
     * The child departments and users of a department; an empty ouguid is the top of the tree.
     */
    void loadOuBean(int type, String ouguid, ResponseCallback<OUBean> callback);

    /**
     * The child departments and users of a department within a dimension (contact version 8).
     */
    void loadOuBeanByDimension(String ouguid, String dimensionguid, int type, ResponseCallback<OUBean> callback);

    /**
     * 星标用户, in the userlist of the bean.
     */
    void loadStarUsers(ResponseCallback<OUBean> callback);
}
