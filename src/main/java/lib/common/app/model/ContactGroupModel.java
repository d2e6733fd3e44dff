/*
 * Implements the group repository by sending method-named parameter maps to the plugin router's
 * contact provider and turning the JSON replies into lists of string maps. Reads go through
 * loadGroupTree: one getgrouplist_v8 request for the groups, then one getGroupMemberList request
 * per group. Member rows are collected by group index, and the field lists are swapped only once
 * every reply is in. Writes go through requestThenReload, which on success runs loadMyGroups
 * before answering the caller. addMembers relies on saveLastGroup having been called first.
 */
package lib.common.app.model;

import android.content.Context;

import app.core.callback.ResponseCallback;
import app.mvp.contract.ContactGroupRepository;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.R;
import com.quaralia.plugin.router.PluginRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The address-book groups of the legacy group page: tab 0 the user's own groups ("personal"), each
 * member list ending with an "add" tile; tab 1 the public groups. Each member is a map
 * {objectguid, objectname, title, photourl, groupguid}. The lists are filled in place, so the
 * adapters holding them only need a refresh.
 * Each write operation reloads the own groups before it answers.
 */
public class ContactGroupModel implements ContactGroupRepository {
    /**
     * Provider key that every request is routed to; the "method" parameter selects the operation.
     */
    public static final String PROVIDER = "contact.provider.serverOperation";

    public final Context context;
    public final Gson gson = new Gson();
    /**
     * groups and members are index-aligned: members.get(i) holds the rows of groups.get(i), and
     * the public pair is aligned the same way.
     */
    public final List<Map<String, String>> groups = new ArrayList<>();
    public final List<List<Map<String, String>>> members = new ArrayList<>();
    public final List<Map<String, String>> publicGroups = new ArrayList<>();
    public final List<List<Map<String, String>>> publicMembers = new ArrayList<>();
    /**
     * Set by saveLastGroup and read by addMembers; until it is saved, addMembers sends a null
     * groupguid.
     */
    public String lastGroupGuid;

    public ContactGroupModel(Context context) {
        this.context = context;
    }

    /**
     * 公共分组
     */
    @Override
    public void loadPublicGroups(ResponseCallback response) {
        // Public groups get no add tile.
        loadGroupTree("public", publicGroups, publicMembers, false, response);
    }

    /**
     * 我的分组
     */
    @Override
    public void loadMyGroups(ResponseCallback response) {
        // Own groups get the add tile appended to each member list.
        loadGroupTree("personal", groups, members, true, response);
    }

    /**
     * 删除分组
     */
    @Override
    public void deleteGroup(String groupGuid, ResponseCallback response) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteMyGroup");
        params.put("groupguid", groupGuid);
        requestThenReload(params, response);
    }

    /**
     * 从分组中删除成员：用户所在的其余分组通过 addOrDelUserToGroup 重新提交
     */
    @Override
    public void removeMember(String groupGuid, String objectGuid, ResponseCallback response) {
        // Collects the guids of every other cached own group that holds the user, each followed by
        // a comma. E.g. a user in A, B and C removed from B gives "A,C,", and that set is
        // resubmitted without B. If the user is in no other cached group, the value is an empty
        // string.
        StringBuilder keep = new StringBuilder();
        // Checking both sizes keeps the loop in range even if the two lists ever differ in length.
        for (int i = 0; i < groups.size() && i < members.size(); i++) {
            String guid = groups.get(i).get("groupguid");
            // Groups without a guid, and the group being left, are skipped.
            if (guid == null || guid.equals(groupGuid)) {
                continue;
            }
            for (Map<String, String> member : members.get(i)) {
                if (objectGuid != null && objectGuid.equals(member.get("objectguid"))) {
                    keep.append(guid).append(",");
                    // Stops at the first match, so each group's guid is appended at most once.
                    break;
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "addOrDelUserToGroup");
        params.put("selectactivegroupguid", keep.toString());
        params.put("userguid", objectGuid);
        requestThenReload(params, response);
    }

    /**
     * 向 saveLastGroup 记下的分组添加成员，userGuids 形如 "u1;u2;"
     */
    @Override
    public void addMembers(String userGuids, ResponseCallback response) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addMyGroupMember");
        params.put("groupguid", lastGroupGuid);
        params.put("objectguid", userGuids);
        requestThenReload(params, response);
    }

    /**
     * 分组重命名
     */
    @Override
    public void renameGroup(String groupGuid, String groupName, ResponseCallback response) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "editMyGroup");
        params.put("groupguid", groupGuid);
        params.put("groupname", groupName);
        requestThenReload(params, response);
    }

    /**
     * 新建分组
     */
    @Override
    public void createGroup(String groupName, ResponseCallback response) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "addMyGroup");
        params.put("groupname", groupName);
        // New groups are created as personal, so they appear in the reload of the own groups that
        // follows.
        params.put("type", "personal");
        requestThenReload(params, response);
    }

    @Override
    public void saveLastGroup(String lastGroupGuid) {
        this.lastGroupGuid = lastGroupGuid;
    }

    @Override
    public List<Map<String, String>> getPublicGroups() {
        return publicGroups;
    }

    @Override
    public List<Map<String, String>> getGroups() {
        return groups;
    }

    @Override
    public List<List<Map<String, String>>> getMembers() {
        return members;
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return publicMembers;
    }

    /**
     * Sends one write operation; on success the own groups are reloaded and the callback answers
     * after that, so the caller redraws the new lists.
     */
    public void requestThenReload(Map<String, String> params, final ResponseCallback response) {
        // Only a failure of the write itself is passed on here; a failure of the following reload
        // reaches the same callback through loadMyGroups.
        PluginRouter.getInstance().invoke(context, PROVIDER, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                loadMyGroups(response);
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                if (response != null) {
                    response.onFailure(errorCode, errorDesp, errorObject);
                }
            }
        });
    }

    /**
     * Loads the groups of the type, then the members of every group; the target lists are replaced
     * only when all have answered.
     */
    public void loadGroupTree(final String type, final List<Map<String, String>> groupTarget,
                              final List<List<Map<String, String>>> memberTarget, final boolean addTile,
                              final ResponseCallback response) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getgrouplist_v8");
        params.put("type", type);
        PluginRouter.getInstance().invoke(context, PROVIDER, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // parseList gives an empty list for a missing or malformed array, so a bad reply
                // is treated as having no groups.
                final List<Map<String, String>> groupList = parseList(result, "grouplist");
                // One empty member list per group is created up front, so replies arriving in any
                // order can be stored by index.
                final List<List<Map<String, String>>> memberList = new ArrayList<>();
                for (int i = 0; i < groupList.size(); i++) {
                    memberList.add(new ArrayList<Map<String, String>>());
                }
                // With no groups no member request is sent, so finish has to run here or the
                // callback would never answer.
                if (groupList.isEmpty()) {
                    finish(groupList, memberList);
                    return;
                }
                // Kept in a one-element array so the anonymous callbacks can change it; it counts
                // the replies still awaited, and -1 marks a failure already reported.
                final int[] pending = {groupList.size()};
                for (int i = 0; i < groupList.size(); i++) {
                    final int index = i;
                    final String groupGuid = groupList.get(i).get("groupguid");
                    Map<String, String> memberParams = new HashMap<>();
                    memberParams.put("method", "getGroupMemberList");
                    memberParams.put("type", type);
                    memberParams.put("groupguid", groupGuid);
                    PluginRouter.getInstance().invoke(context, PROVIDER, memberParams, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject memberResult) {
                            for (Map<String, String> member : parseList(memberResult, "list")) {
                                // Each member row is tagged with the guid of the group it was
                                // requested for.
                                member.put("groupguid", groupGuid);
                                memberList.get(index).add(member);
                            }
                            done();
                        }

                        @Override
                        public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                            // Only the first failure is reported. pending becomes -1, so later
                            // failures are ignored and done can never bring it back to 0. finish
                            // is then skipped, and the target lists keep their old contents.
                            if (pending[0] > 0) {
                                pending[0] = -1;
                                if (response != null) {
                                    response.onFailure(errorCode, errorDesp, errorObject);
                                }
                            }
                        }

                        // E.g. with three groups, pending starts at 3 and finish runs on the third
                        // successful reply, whatever order the replies came in.
                        public void done() {
                            pending[0]--;
                            if (pending[0] == 0) {
                                finish(groupList, memberList);
                            }
                        }
                    });
                }
            }

            public void finish(List<Map<String, String>> groupList, List<List<Map<String, String>>> memberList) {
                // The tile's objectguid "add" sets it apart from real members; like them, it
                // carries its group's guid.
                if (addTile) {
                    for (int i = 0; i < groupList.size(); i++) {
                        Map<String, String> tile = new HashMap<>();
                        tile.put("objectguid", "add");
                        tile.put("objectname", context.getString(R.string.contact_group_add_people));
                        tile.put("groupguid", groupList.get(i).get("groupguid"));
                        memberList.get(i).add(tile);
                    }
                }
                // The targets are cleared and refilled rather than replaced, so adapters holding
                // these list objects show the new rows after a refresh.
                groupTarget.clear();
                groupTarget.addAll(groupList);
                memberTarget.clear();
                memberTarget.addAll(memberList);
                if (response != null) {
                    // The callback receives null; the data is read through the getters.
                    response.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                if (response != null) {
                    response.onFailure(errorCode, errorDesp, errorObject);
                }
            }
        });
    }

    /**
     * Returns a new empty list when result is null, when the key is absent or when parsing throws,
     * so callers never receive null.
     */
    public List<Map<String, String>> parseList(JsonObject result, String key) {
        List<Map<String, String>> list = null;
        try {
            JsonArray array = result == null ? null : result.getAsJsonArray(key);
            list = gson.fromJson(array, new TypeToken<List<Map<String, String>>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? new ArrayList<Map<String, String>>() : list;
    }
}
