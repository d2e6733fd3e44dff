/*
 * Holds the state of the person chooser: three ordered sets of chosen users, departments and chat
 * groups, the guids of users that cannot be chosen, and a cache of pages by type. analysisBuilder
 * fills the sets from the view's options, and getFragment builds each page on demand.
 * syncOrderResultData replaces the sets with the lists from the chosen-items sheet, and
 * setBackResultData turns the sets into the activity result. The getters hand out the live sets,
 * so pages change this state directly. onDestroy clears only the page cache.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import app.choose.fragment.ChooseBaseFragment;
import app.choose.fragment.ChooseGroupFragment;
import app.choose.fragment.ChoosePersonFragment;
import app.choose.fragment.DimensionListFragment;
import app.core.callback.ResponseCallback;
import app.page.base.PageControl;

import lib.core.app.widget.chooseperson.contract.ChooseConfig;
import lib.core.app.widget.chooseperson.contract.ChooseFragmentType;
import lib.core.app.widget.chooseperson.contract.ChoosePersonView;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson$IPresenter;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.router.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the person chooser. It owns the chosen users, departments and chat groups shared by
 * all pages, and builds each page once, on first use.
 */
public class ChoosePersonPresenter implements IChoosePerson$IPresenter {

    /**
     * The chooser screen. It supplies the options and receives every page that getFragment builds.
     */
    public final ChoosePersonView view;
    public final PageControl pageControl;
    /**
     * The LinkedHashMap keeps the pages in the order they were first requested.
     */
    public final Map<ChooseFragmentType, ChooseBaseFragment> fragments = new LinkedHashMap<>();

    /**
     * Linked sets keep the order in which entries were chosen and drop duplicates by the beans'
     * equals. For chat groups, equality is the pair of groupid and roomid.
     */
    public final LinkedHashSet<UserBean> choosedUsers = new LinkedHashSet<>();
    public final LinkedHashSet<OUBean> choosedOus = new LinkedHashSet<>();
    public final LinkedHashSet<ChatGroupBean> choosedChatGroups = new LinkedHashSet<>();
    /**
     * Filled from the options by analysisBuilder; a preselected user whose guid is listed here
     * stays chosen but gets canSelect false.
     */
    public final ArrayList<String> unableUserGuids = new ArrayList<>();

    public Gson gson = new Gson();

    public ChoosePersonPresenter(ChoosePersonView view, PageControl pageControl) {
        this.view = view;
        this.pageControl = pageControl;
    }

    @Override
    public void start() {
    }

    /**
     * Returns the page of the type, building, caching and adding it to the view the first time.
     * ChoosePersonFragment types: 1 organisation, 2 my department, 3 custom range, 4 dimension
     * departments, 5 star users. Group types: 1 my groups, 2 public groups.
     */
    @Override
    public ChooseBaseFragment getFragment(ChooseFragmentType type) {
        // A cached page is returned at once, so each type is built and added to the view only
        // once.
        ChooseBaseFragment fragment = fragments.get(type);
        if (fragment != null) {
            return fragment;
        }
        // A type with no case leaves fragment null. Nothing is then cached or added and null is
        // returned, so a later call for that type tries again.
        switch (type) {
            case Main:
                // The Main and ChatGroup pages come from the router by path, and the cast expects
                // each route to give a ChooseBaseFragment.
                fragment = (ChooseBaseFragment) PageRouter.getsInstance().build("/fragment/choosemain").navigation();
                break;
            case Organization:
                fragment = ChoosePersonFragment.newInstance(1);
                break;
            case MyDept:
                fragment = ChoosePersonFragment.newInstance(2);
                break;
            case Range:
                // Only the range page gets its root department, parsed from the options' custom
                // text.
                ChoosePersonFragment rangeFragment = ChoosePersonFragment.newInstance(3);
                rangeFragment.setOuBean(parseCustomRange(view.getOptions().getCustom()));
                fragment = rangeFragment;
                break;
            case DimensionOu:
                fragment = ChoosePersonFragment.newInstance(4);
                break;
            case UserStar:
                fragment = ChoosePersonFragment.newInstance(5);
                break;
            case Dimension:
                fragment = new DimensionListFragment();
                break;
            case MyGroup:
                fragment = ChooseGroupFragment.newInstance(1);
                break;
            case PublicGroup:
                fragment = ChooseGroupFragment.newInstance(2);
                break;
            case ChatGroup:
                fragment = (ChooseBaseFragment) PageRouter.getsInstance().build("/fragment/choosechatgroup").navigation();
                break;
            default:
                break;
        }
        if (fragment != null) {
            fragments.put(type, fragment);
            view.addFragment(fragment);
        }
        return fragment;
    }

    /**
     * The custom range is the JSON of a department: its ouname with the userlist and oulist that
     * may be chosen. Text that does not parse gives an empty department.
     */
    public OUBean parseCustomRange(String custom) {
        OUBean root = null;
        try {
            // Gson throws on malformed JSON and returns null for null or empty input; both cases
            // end in the empty department below.
            root = gson.fromJson(custom, OUBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (root == null) {
            root = new OUBean();
        }
        // Both lists are filled in so that callers can iterate them without null checks. The input
        // {"ouname":"X"} gives department X with two empty lists.
        if (root.userlist == null) {
            root.userlist = new ArrayList<>();
        }
        if (root.oulist == null) {
            root.oulist = new ArrayList<>();
        }
        return root;
    }

    @Override
    public Map<ChooseFragmentType, ChooseBaseFragment> getFragments() {
        return fragments;
    }

    /**
     * Fills the selection from the options: the preselected users and departments and the users
     * that cannot be chosen. Preselected users are completed from the local contact store; the
     * callback answers when every lookup is back.
     */
    @Override
    public void analysisBuilder(final ResponseCallback listener) {
        ChooseConfig options = view.getOptions();
        // The unable guids are read first, because the user loop below checks them when it sets
        // canSelect.
        for (String guid : splitGuids(options.getUnableUsers())) {
            unableUserGuids.add(guid);
        }
        // Preselected departments carry only their guid. They need no lookup and do not delay the
        // callback.
        for (String ouguid : splitGuids(options.getSelectedOus())) {
            OUBean ouBean = new OUBean();
            ouBean.ouguid = ouguid;
            ouBean.selected = true;
            choosedOus.add(ouBean);
        }
        List<String> userGuids = splitGuids(options.getUserGuids());
        // With no users to look up, the listener is answered at once, after any departments were
        // added.
        if (userGuids.isEmpty()) {
            if (listener != null) {
                listener.onResponse(null);
            }
            return;
        }
        // A one-element array, so the anonymous callbacks can count down a shared number. For 3
        // guids it goes 3, 2, 1, 0, and the listener is called only when it reaches 0.
        final int[] pending = {userGuids.size()};
        for (String userGuid : userGuids) {
            final UserBean userBean = new UserBean();
            userBean.userguid = userGuid;
            userBean.selected = true;
            userBean.canSelect = !unableUserGuids.contains(userGuid);
            // The user is added before its details arrive, so the set keeps the guid order from
            // the options rather than the order in which replies come back.
            choosedUsers.add(userBean);

            Map<String, String> params = new HashMap<>();
            params.put("method", "getContactDetailInfo");
            params.put("userguid", userGuid);
            // Each user is looked up in the local contact store through the plugin router. Every
            // reply, success or failure, counts down exactly once.
            PluginRouter.getInstance().invoke(pageControl.getContext(), "contact.provider.localOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    // A null or empty reply leaves the bean with only its guid. Otherwise the
                    // listed fields are copied onto the bean already in the set, so the selected
                    // and canSelect values set above are kept.
                    if (response != null && response.size() > 0) {
                        UserBean detail = gson.fromJson(response, UserBean.class);
                        userBean.username = detail.username;
                        userBean.displayname = detail.displayname;
                        userBean.sequenceid = detail.sequenceid;
                        userBean.title = detail.title;
                        userBean.baseouname = detail.baseouname;
                        userBean.ouname = detail.ouname;
                        userBean.ouguid = detail.ouguid;
                        userBean.photourl = detail.photourl;
                    }
                    onLookupDone();
                }

                @Override
                public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                    // The user stays chosen with the guid only.
                    onLookupDone();
                }

                public void onLookupDone() {
                    pending[0]--;
                    if (pending[0] == 0 && listener != null) {
                        listener.onResponse(null);
                    }
                }
            });
        }
    }

    /**
     * Splits a ";" separated guid list, skipping empty entries. "a;b;" gives [a, b].
     */
    public List<String> splitGuids(String guids) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(guids)) {
            return list;
        }
        // String.split drops trailing empty pieces, and pieces that are blank after trim are
        // skipped, so "a; ;b" gives [a, b].
        for (String guid : guids.split(";")) {
            if (!TextUtils.isEmpty(guid.trim())) {
                list.add(guid.trim());
            }
        }
        return list;
    }

    /**
     * Index 0 and 3 are the chosen users, 1 the departments and 2 the chat groups. The bottom bar
     * reads 0 to 2, submitResult reads 1 to 3.
     */
    @Override
    public int[] getChoosedCount() {
        // With 2 users, 1 department and no chat groups the result is [2, 1, 0, 2].
        return new int[]{choosedUsers.size(), choosedOus.size(), choosedChatGroups.size(), choosedUsers.size()};
    }

    @Override
    public boolean hasChoosed() {
        return !choosedUsers.isEmpty() || !choosedOus.isEmpty() || !choosedChatGroups.isEmpty();
    }

    @Override
    public LinkedHashSet<OUBean> getChoosedOuBean() {
        // This is the live set, not a copy, so any change a caller makes alters the selection.
        return choosedOus;
    }

    @Override
    public LinkedHashSet<ChatGroupBean> getChoosedChatGroup() {
        return choosedChatGroups;
    }

    @Override
    public LinkedHashSet<UserBean> getChoosedUser() {
        return choosedUsers;
    }

    @Override
    public ArrayList<String> getUnableUserGuids() {
        return unableUserGuids;
    }

    /**
     * The sets take the order (and the deletions) made in the chosen-items sheet. A null list
     * leaves its set as it is.
     */
    @Override
    public void syncOrderResultData(ArrayList<OUBean> ouBeanList, ArrayList<UserBean> userBeanList, ArrayList<ChatGroupBean> chatGroupBeanList) {
        // Clearing and then calling addAll gives the set the list's order; if the list has
        // duplicates, each is kept at its first position.
        if (ouBeanList != null) {
            choosedOus.clear();
            choosedOus.addAll(ouBeanList);
        }
        if (userBeanList != null) {
            choosedUsers.clear();
            choosedUsers.addAll(userBeanList);
        }
        if (chatGroupBeanList != null) {
            choosedChatGroups.clear();
            choosedChatGroups.addAll(chatGroupBeanList);
        }
    }

    /**
     * Sets RESULT_OK with "resultData": a JSON list of the chosen users, then departments, then
     * chat groups, each a map of strings (callers read "userguid").
     */
    @Override
    public void setBackResultData(Activity context, ResponseCallback listener) {
        try {
            // Entries are written as users, then departments, then chat groups, each group in its
            // set order.
            JsonArray result = new JsonArray();
            for (UserBean user : choosedUsers) {
                JsonObject item = new JsonObject();
                item.addProperty("userguid", user.userguid);
                item.addProperty("username", user.username);
                item.addProperty("displayname", user.displayname);
                item.addProperty("sequenceid", user.sequenceid);
                item.addProperty("title", user.title);
                item.addProperty("baseouname", user.baseouname);
                item.addProperty("ouname", user.ouname);
                item.addProperty("ouguid", user.ouguid);
                item.addProperty("photourl", user.photourl);
                result.add(item);
            }
            for (OUBean ou : choosedOus) {
                JsonObject item = new JsonObject();
                item.addProperty("ouguid", ou.ouguid);
                item.addProperty("ouname", ou.ouname);
                item.addProperty("parentouguid", ou.parentouguid);
                item.addProperty("usercount", ou.usercount);
                result.add(item);
            }
            for (ChatGroupBean group : choosedChatGroups) {
                JsonObject item = new JsonObject();
                item.addProperty("groupid", group.groupid);
                item.addProperty("groupname", group.groupname);
                item.addProperty("roomid", group.roomid);
                item.addProperty("roomname", group.roomname);
                result.add(item);
            }
            Intent intent = new Intent();
            // The whole array goes in as one JSON string under "resultData".
            intent.putExtra("resultData", result.toString());
            context.setResult(Activity.RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure(-1, e.getMessage(), null);
            }
            return;
        }
        if (listener != null) {
            listener.onResponse(null);
        }
    }

    @Override
    public void onDestroy() {
        // Only the page cache is cleared; the chosen sets and the unable guids remain.
        fragments.clear();
    }
}
