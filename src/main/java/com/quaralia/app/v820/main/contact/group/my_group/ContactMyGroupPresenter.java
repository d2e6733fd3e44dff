/*
 * Loads the group list from a MyGroupRepository and hands it to the activity. refresh calls
 * loadGroups, which requests the list for groupType. On success it passes dataModel.getGroupList()
 * to activity.showGroups; on failure it shows the error as a toast and calls showGroups(null) for
 * the empty state. release drops all three references, after which the null checks make a late
 * success callback skip the activity.
 */
package com.quaralia.app.v820.main.contact.group.my_group;

import app.contact.group.MyGroupRepository;
import app.core.callback.ResponseCallback;
import app.page.base.PageControl;

import com.google.gson.JsonObject;

public class ContactMyGroupPresenter {

    public PageControl pageControl;
    public ContactMyGroupActivity activity;
    public MyGroupRepository dataModel;
    /**
     * A null type is sent as "public"; any other value, including "", is sent unchanged.
     */
    public String groupType;

    public ContactMyGroupPresenter(PageControl pageControl, ContactMyGroupActivity activity) {
        this.pageControl = pageControl;
        this.activity = activity;
        dataModel = new MyGroupRepository();
    }

    public void release() {
        if (pageControl != null) {
            pageControl = null;
        }
        if (activity != null) {
            activity = null;
        }
        if (dataModel != null) {
            dataModel = null;
        }
    }

    /**
     * 载入分组列表
     */
    public void loadGroups() {
        // Uses dataModel, so it needs a presenter that has not yet been released.
        dataModel.loadGroupList(groupType == null ? "public" : groupType, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (activity != null) {
                    // The list is read back from the repository after the callback rather than
                    // from the response object.
                    activity.showGroups(dataModel.getGroupList());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject data) {
                if (pageControl != null) {
                    pageControl.showToast(errorMsg);
                    activity.showGroups(null);
                }
            }
        });
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public void refresh() {
        loadGroups();
    }
}
