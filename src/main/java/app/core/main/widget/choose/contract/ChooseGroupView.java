package app.core.main.widget.choose.contract;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;

import java.util.List;

import lib.core.app.widget.chooseperson.contract.ChooseConfig;

/**
 * The group page of the chooser as its presenter sees it.
 */
public interface ChooseGroupView {

    ChooseConfig getChooseConfig();

    void showGroupList(List<GroupBean> groupList);

    /**
     * Shows the members cached in the group.
     */
    void showGroupMembers(GroupBean group);
}
