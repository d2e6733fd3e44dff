/*
 * Does the backend work for one common-groups fragment. Add, rename and delete go through
 * MyGroupRepository, and each success reloads the whole list, which is passed back to the fragment
 * through showGroups. Failures appear as toasts through the PageControl, and a failed reload
 * passes null to showGroups. Saving the order goes through PluginRouter's
 * contact.provider.serverOperation instead, and the outcome is sent as a Pair on the caller's
 * ReplaySubject: true with an empty message, or false with a localized failure text.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.util.Pair;

import app.contact.group.MyGroupRepository;
import app.contact.group.management.common.ContactMineGroupCommonFragment;
import app.page.base.PageControl;
import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;
import app.base.ApplicationHolder;

import com.quaralia.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.subjects.ReplaySubject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ContactMineGroupCommonPresenter {

    public final PageControl view;
    public final MyGroupRepository api;
    public final ContactMineGroupCommonFragment listener;

    public ContactMineGroupCommonPresenter(PageControl view, ContactMineGroupCommonFragment listener) {
        this.view = view;
        this.listener = listener;
        api = new MyGroupRepository(view.getContext());
    }

    /**
     * Changes nothing locally; the list is refreshed from the server only after the delete
     * succeeds, just as in addGroup and renameGroup.
     */
    public void removeGroup(String groupID) {
        api.deleteMyGroup(groupID, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                loadGroups();
            }

            @Override
            public void onFailure(int statusCode, String message, JsonObject errorResponse) {
                if (view != null) {
                    view.showToast(message);
                }
            }
        });
    }

    public void addGroup(String groupID) {
        api.addMyGroup(groupID, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                loadGroups();
            }

            @Override
            public void onFailure(int statusCode, String message, JsonObject errorResponse) {
                if (view != null) {
                    view.showToast(message);
                }
            }
        });
    }

    public void renameGroup(String groupID, String newName) {
        api.editMyGroup(groupID, newName, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                loadGroups();
            }

            @Override
            public void onFailure(int statusCode, String message, JsonObject errorResponse) {
                if (view != null) {
                    view.showToast(message);
                }
            }
        });
    }

    /**
     * Sends the groups in list order as the new order and keeps only each groupguid; a missing
     * guid is sent as an empty string. For guids a then b, the grouporder parameter is the JSON
     * {"grouporder":[{"groupguid":"a"},{"groupguid":"b"}]}.
     */
    public void saveGroupOrder(List<Map<String, String>> groups, ReplaySubject<Pair<Boolean, String>> subject) {
        List<Map<String, String>> order = new LinkedList<>();
        Map<String, String> temp;
        for (Map<String, String> group : groups) {
            // Each entry holds one key, so the capacity hint is 1.
            temp = new HashMap<>(1);
            String groupGUID = group.get("groupguid");
            if (groupGUID == null) {
                groupGUID = "";
            }
            temp.put("groupguid", groupGUID);
            order.add(temp);
        }
        Map<String, List<Map<String, String>>> orderMap = new HashMap<>(1);
        orderMap.put("grouporder", order);
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "myAddressGroupOrder");
        params.put("grouporder", new Gson().toJson(orderMap));
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(),"contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // Each call emits exactly one value, on success or on failure, and the activity's
                // subscriber waits for it.
                subject.onNext(new Pair(true, ""));
            }

            @Override
            public void onFailure(int statusCode, String message, JsonObject errorResponse) {
                subject.onNext(new Pair(false, ApplicationHolder.requireApplication().getString(R.string.contact_my_order_fail)));
            }
        });
    }

    /**
     * Shows loading, then reads the parsed list back from the repository with getGroupList rather
     * than from the response object.
     */
    public void loadGroups() {
        if (view != null) {
            this.view.showLoading();
        }
        api.loadGroupList("", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (view != null) {
                    view.hideLoading();
                }
                if (listener != null) {
                    listener.showGroups(api.getGroupList());
                }
            }

            @Override
            public void onFailure(int statusCode, String message, JsonObject errorResponse) {
                if (view != null) {
                    view.hideLoading();
                    view.showToast(message);
                }
                if (listener != null) {
                    // Null is passed on failure, so showGroups has to handle a null list.
                    listener.showGroups(null);
                }
            }
        });
    }
}
