package app.core.main.widget.choose.contract;

import com.quaralia.app.widget.chooseperson.bean.UserBean;

import java.util.List;
import java.util.Map;

import app.core.callback.ResponseCallback;

/**
 * Data of the chooser's first page.
 */
public interface ChooseMainModel {

    /**
     * 最近联系人
     */
    void loadRecentContact(ResponseCallback<List<UserBean>> callback);

    /**
     * Looks up the sequenceid of users.
     *
     * @param userGuids userguids each followed by ";", e.g. "a;b;"
     * @param callback  gets maps with "userguid" and "sequenceid"
     */
    void loadSequenceIds(String userGuids, ResponseCallback<List<Map<String, String>>> callback);
}
