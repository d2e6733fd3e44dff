/*
 * Presenter for the chat group list, which has two sections: groups in section 0 and rooms in
 * section 1. It is its own ResponseCallback, so every refresh of the GroupListRepository model
 * ends in onResponse or onFailure, which redraw the list and stop the refresh indicator. Delete,
 * update and create events edit the model's group or room lists in place and redraw from the model
 * without reloading. A tap on an item becomes a goChatting request routed to the model's plugin.
 * onDestroy clears the view and control, which the callbacks check before touching the UI.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import app.mvp.contract.GroupContactsView;
import app.mvp.contract.RefreshView;
import app.contact.presenter.GroupListRepository;
import app.navigation.UserSession;
import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;
import app.page.base.PageControl;

import com.quaralia.app.R;
import com.quaralia.app.impl.IChatGroup;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天  群组
 */

public class ChatGroupPresenter implements IChatGroup.IPresenter, ResponseCallback {
    public final GroupContactsView model;
    public PageControl control;
    public RefreshView view;

    public ChatGroupPresenter(PageControl control, RefreshView view) {
        this.view = view;
        this.control = control;
        model = new GroupListRepository(control.getContext());
    }

    @Override
    public void start() {
        updateData();
    }

    @Override
    public void updateData() {
        // The first load and a manual refresh pass true; onGetAllGroupsDone passes false.
        model.refreshGroups(true, this);
    }

    @Override
    public void clickItem(int mainPosition, int childPosition) {
        Map<String, String> params = new HashMap<>();
        // Section 0 holds groups, keyed by groupid and groupname, and always opens with usertype
        // 2. Section 1 holds rooms, keyed by roomid and roomname, and opens with usertype 2 in
        // group mode and 3 otherwise.
        if (mainPosition == 0) {
            Map<String, String> item = model.getMemberList().get(mainPosition).get(childPosition);
            params.put("method", "goChatting");
            params.put("sequenceid", item.get("groupid"));
            params.put("name", item.get("groupname"));
            params.put("usertype", "2");

        } else if (mainPosition == 1) {
            Map<String, String> item = model.getMemberList().get(mainPosition).get(childPosition);
            params.put("method", "goChatting");
            params.put("sequenceid", item.get("roomid"));
            params.put("name", item.get("roomname"));
            params.put("usertype", UserSession.getInstance().isGroupMode() ? "2" : "3");
        }
        // A successful open needs no handling; a failure message is shown as a toast if the page
        // still exists.
        PluginRouter.getInstance().invoke(control.getContext(), model.getPluginName(), "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject t) {
                if (null != control) {
                    control.showToast(message);
                }
            }
        });
    }

    @Override
    public void clickItem(List<List<Map<String, String>>> memberList, int mainPosition, int childPosition) {
        Map<String, String> params = new HashMap<>();
        if (mainPosition == 0) {
            Map<String, String> item = memberList.get(mainPosition).get(childPosition);
            params.put("method", "goChatting");
            params.put("sequenceid", item.get("groupid"));
            params.put("name", item.get("groupname"));
            params.put("usertype", "2");

        } else if (mainPosition == 1) {
            Map<String, String> item = memberList.get(mainPosition).get(childPosition);
            params.put("method", "goChatting");
            params.put("sequenceid", item.get("roomid"));
            params.put("name", item.get("roomname"));
            params.put("usertype", UserSession.getInstance().isGroupMode() ? "2" : "3");
        }
        PluginRouter.getInstance().invoke(control.getContext(), model.getPluginName(), "provider", "openNewPage", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject t) {
                if (null != control) {
                    control.showToast(message);
                }
            }
        });
    }

    @Override
    public void onDelete(String id, String type) {
        // Type 1 searches groups and type 2 searches rooms; an empty or null type searches groups
        // first, then rooms. Only the first match is removed.
        if ("1".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> item : model.getGroupList()) {
                if (TextUtils.equals(item.get("groupid"), id)) {
                    // Returning right after remove stops the for-each loop from advancing over a
                    // list that has just changed, which could throw
                    // ConcurrentModificationException.
                    model.getGroupList().remove(item);
                    notifyGroup();
                    return;
                }
            }
        }
        if ("2".equals(type) || TextUtils.isEmpty(type)) {
            for (Map<String, String> item : model.getGroupItems()) {
                if (TextUtils.equals(item.get("roomid"), id)) {
                    model.getGroupItems().remove(item);
                    notifyGroup();
                    return;
                }
            }
        }

    }

    @Override
    public void onUpdate(Map<String, String> item) {
        if (null == item) {
            return;
        }
        String type = item.get("type");
        // Type 2 edits a group and type 3 a room; a null name or introduction keeps the old value.
        // Any other type reloads everything. An id with no match changes nothing.
        if ("2".equals(type)) {
            String groupid = item.get("groupid");
            String groupname = item.get("groupname");
            String introduction = item.get("introduction");
            for (Map<String, String> group : model.getGroupList()) {
                if (TextUtils.equals(group.get("groupid"), groupid)) {
                    if (groupname != null) {
                        group.put("groupname", groupname);
                    }
                    if (introduction != null) {
                        group.put("introduction", introduction);
                    }
                    notifyGroup();
                    return;
                }
            }
        } else if ("3".equals(type)) {
            String roomid = item.get("roomid");
            String roomname = item.get("roomname");
            String introduction = item.get("introduction");
            for (Map<String, String> group : model.getGroupItems()) {
                if (TextUtils.equals(group.get("roomid"), roomid)) {
                    if (roomname != null) {
                        group.put("roomname", roomname);
                    }
                    if (introduction != null) {
                        group.put("introduction", introduction);
                    }
                    notifyGroup();
                    return;
                }
            }
        } else {
            updateData();
        }
    }

    @Override
    public void onCreateSuccess(Map<String, String> item) {
        if (item == null) {
            return;
        }
        if (control != null) {
            // The header status is hidden even when the item's type matches neither list.
            control.getHeaderBar().hideStatus();
        }
        // New items are appended to the end of the group list (type 2) or the room list (type 3);
        // items of any other type are dropped.
        if (TextUtils.equals("2", item.get("type"))) {
            model.getGroupList().add(item);
            if (view != null) {
                view.showGroupMembers(model.getContacts(), model.getMemberList());
            }

        } else if (TextUtils.equals("3", item.get("type"))) {

            model.getGroupItems().add(item);
            if (view != null) {
                view.showGroupMembers(model.getContacts(), model.getMemberList());
            }
        }

    }

    @Override
    public void onGetAllGroupsDone() {
        // Once all groups are fetched, the list is refreshed again with false as the flag.
        model.refreshGroups(false, this);
    }

    @Override
    public void onResponse(Object groups) {
        // The groups argument is not read; the list is redrawn from the model's contacts and
        // member list.
        if (control != null) {
            control.hideLoading();
        }
        if (view != null) {
            view.showGroupMembers(model.getContacts(), model.getMemberList());
        }
        if (view != null) {
            view.stopRefreshing();
        }

    }

    @Override
    public void onFailure(int errorCode, String message, JsonObject t) {
        // Nothing is shown unless both control and view are still set; an empty message falls back
        // to the org_im_getgroupsfail string.
        if (control != null && view != null) {
            control.hideLoading();
            view.stopRefreshing();
            control.showToast(TextUtils.isEmpty(message) ? control.getContext().getString(R.string.org_im_getgroupsfail) : message);
        }
    }

    public void notifyGroup() {
        if (view != null) {
            view.showGroupMembers(model.getContacts(), model.getMemberList());
        }
    }

    @Override
    public void onDestroy() {
        // Dropping these references makes later callbacks skip the UI; the model is kept.
        if (view != null) {
            view = null;
        }
        if (control != null) {
            control = null;
        }
    }

    public GroupContactsView getModel() {
        return model;
    }

    public PageControl getControl() {
        return control;
    }

    public RefreshView getView() {
        return view;
    }

    @Override
    public List<List<Map<String, String>>> getMemberList() {
        return model.getMemberList();
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return model.getPublicGroupMemberList();
    }
}
