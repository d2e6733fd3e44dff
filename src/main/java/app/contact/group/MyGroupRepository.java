/*
 * Wraps the group-management requests (add a member, create, rename and delete a group, list
 * groups, list a group's members) as PluginRouter calls to "contact.provider.serverOperation",
 * where the "method" entry picks the server action. Every request passes failures to the caller's
 * callback unchanged, and a null callback is allowed. The write operations report success with a
 * null result, so callers must reload to see the change. The two load methods parse the reply into
 * the shared fields groupList and contactData before notifying the callback, so the getters return
 * whatever the most recent load left there.
 */
package app.contact.group;

import android.content.Context;

import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyGroupRepository {
    /**
     * Context handed to every PluginRouter.invoke call made by this repository.
     */
    public final Context context;
    public final Gson gson;
    /**
     * Only loadGroupList's success path writes this field; it is null before the first load and an
     * empty list after a reply that fails to parse.
     */
    public List<Map<String, String>> groupList;
    /**
     * Only loadGroupMembers writes this field; a reply that fails to parse leaves the previous
     * value in place, which is null before the first successful load.
     */
    public ContactData contactData;

    /**
     * Uses the application context from ApplicationHolder, so it can be built without any screen
     * context.
     */
    public MyGroupRepository() {
        this.context = ApplicationHolder.requireApplication();
        this.gson = new Gson();
    }

    public MyGroupRepository(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    /**
     * 添加组成员
     */
    public void addGroupMember(String groupId,String id, ResponseCallback<JsonObject> callback) {
        // Sized for the three entries put below.
        Map<String, String> param = new HashMap<>(3);
        param.put("method", "addMyGroupMember");
        param.put("groupguid", groupId);
        param.put("objectguid", id);
        // The server result is dropped: the caller's onResponse receives null, so the caller has
        // to reload the member list to see the added member.
        PluginRouter.getInstance().invoke(context,"contact.provider.serverOperation",param,new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject result) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, data);
                        }
                    }
                });
    }

    /**
     * 添加组
     */
    public void addMyGroup(String groupName, ResponseCallback<JsonObject> callback) {
        // The "type" entry is fixed to "personal", so every group created through this method is a
        // personal group.
        Map<String, String> param = new HashMap<>(3);
        param.put("method", "addMyGroup");
        param.put("groupname", groupName);
        param.put("type", "personal");
        PluginRouter.getInstance().invoke(context,"contact.provider.serverOperation",param,new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject result) {
                        if (callback != null) {
                            // Success is signalled with null, as in the other write methods, so no
                            // new group id reaches the caller.
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, data);
                        }
                    }
                });
    }

    /**
     * 删除组
     */
    public void deleteMyGroup(String groupId, ResponseCallback<JsonObject> callback) {
        // Two entries: the method name and the id of the group to delete.
        Map<String, String> param = new HashMap<>(2);
        param.put("method", "deleteMyGroup");
        param.put("groupguid", groupId);
        PluginRouter.getInstance().invoke(context,"contact.provider.serverOperation",param,new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject result) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, data);
                        }
                    }
                });
    }

    /**
     * 编辑组
     */
    public void editMyGroup(String groupId, String newGroupName, ResponseCallback<JsonObject> callback) {
        // groupguid picks the group and groupname carries the new name; the server result is again
        // replaced by null on success.
        Map<String, String> param = new HashMap<>(3);
        param.put("method", "editMyGroup");
        param.put("groupguid", groupId);
        param.put("groupname", newGroupName);
        PluginRouter.getInstance().invoke(context,"contact.provider.serverOperation",param,new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject result) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, data);
                        }
                    }
                });
    }

    /**
     * 获取组列表
     */
    public void loadGroupList(String type,ResponseCallback<JsonObject> callback) {
        // The caller's type string is passed through unchanged and goes unchecked here, so a null
        // type is sent as a null map value.
        Map<String, String> param = new HashMap<>(2);
        param.put("method",   "getgrouplist_v8");
        param.put("type",     type);
        PluginRouter.getInstance().invoke(context,"contact.provider.serverOperation",param,new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        try {
                            // 解析并赋值
                            Type listType = new TypeToken<List<Map<String, String>>>(){}.getType();
                            // When "grouplist" is absent, getAsJsonArray yields null and Gson
                            // returns null for it, so groupList can end up null. A value that is
                            // not an array throws and lands in the catch block.
                            groupList = gson.fromJson(response.getAsJsonArray("grouplist"), listType);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // An empty list is stored so that getGroupList does not keep returning
                            // groups from an earlier load after a bad reply.
                            groupList = new ArrayList<>();
                        }
                        if (callback != null) {
                            // Unlike the write methods, the raw response goes to the caller, and
                            // it goes even when parsing failed, so the caller should read
                            // getGroupList rather than assume it parsed.
                            callback.onResponse(response);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, data);
                        }
                    }
                }
        );
    }

    public void loadGroupMembers(String groupId,final ResponseCallback<JsonObject> callback) {
        Map<String, String> param = new HashMap<>(3);
        param.put("method", "getGroupMemberList");
        // The "type" entry is sent as an empty string for member lists.
        param.put("type", "");
        param.put("groupguid",groupId);

        PluginRouter.getInstance().invoke(context,"contact.provider.serverOperation",param, new ResponseCallback<JsonObject>(){
                    @Override
                    public void onResponse(JsonObject result) {
                        try {
                            // The whole reply object, not one nested field, is mapped onto
                            // ContactData.
                            contactData = gson.fromJson(result, new TypeToken<ContactData>(){}.getType());
                        } catch (Exception e) {
                            // Unlike loadGroupList there is no reset here, so a failed parse
                            // leaves stale members from an earlier group in contactData.
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            // The callback fires with null even when parsing failed; callers read
                            // the members through getContactData.
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject data) {
                        if (callback != null) {
                            callback.onFailure(errorCode, msg, data);
                        }
                    }
                });
    }

    /**
     * 拿到 groupList
     */
    public List<Map<String, String>> getGroupList() {
        // Returns the shared list itself, which may be null before loading or after a reply
        // without "grouplist".
        return groupList;
    }

    /**
     * 拿到 contactData
     */
    public ContactData getContactData() {
        // Returns the last successfully parsed member data, or null if no parse has succeeded yet.
        return contactData;
    }
}
