/*
 * Holds a user's chat groups and rooms for a two-section list, loaded through the plugin router
 * from the plugin named by the session. groupList and roomList are filled in place and are exposed
 * both directly and through memberLists, whose order matches the two section titles in titles.
 * refreshGroups always loads groups first. In group mode it then splits the loaded groups into the
 * two lists; otherwise it loads rooms in a second call. Each load tries the server first when
 * asked, and falls back to local data once on failure.
 */
package app.contact.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.mvp.contract.GroupContactsView;
import app.navigation.UserSession;
import com.quaralia.plugin.router.PluginRouter;
import app.core.callback.ResponseCallback;
import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.app.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupListRepository implements GroupContactsView {

    /**
     * Plugin name taken from UserSession at construction; the provider call in loadGroupOrRoomList
     * is routed to it.
     */
    public String currentId;
    public final Context context;
    public final Gson gson;
    public final List<Map<String, String>> groupList;
    public final List<Map<String, String>> roomList;
    public final List<Map<String, String>> titles;
    /**
     * Holds groupList at index 0 and roomList at index 1 as the same objects, so later loads show
     * up here without rebuilding it.
     */
    public final List<List<Map<String, String>>> memberLists;

    public GroupListRepository(Context context) {
        this.context = context;
        this.gson = new Gson();
        this.titles = new ArrayList<>();
        this.memberLists = new ArrayList<>();
        this.groupList = new ArrayList<>();
        this.roomList = new ArrayList<>();
        memberLists.add(groupList);
        memberLists.add(roomList);
        Map<String, String> title = new HashMap<>();
        title.put("title", context.getString(R.string.org_im_group));
        titles.add(title);
        Map<String, String> title2 = new HashMap<>();
        title2.put("title", context.getString(R.string.org_im_room));
        titles.add(title2);
        currentId = UserSession.getInstance().getPluginName();
        if (UserSession.getInstance().isGroupMode()) {
            currentId = UserSession.getInstance().getPluginName();
            titles.clear();
            Map<String, String> title3 = new HashMap<>();
            title3.put("title", "我管理的群");
            titles.add(title3);
            Map<String, String> title4 = new HashMap<>();
            title4.put("title", "我加入的群");
            titles.add(title4);
        }
    }

    @Override
    public String getPluginName() {
        return currentId;
    }

    @Override
    public void refreshGroups(boolean loadFromServer, final ResponseCallback responseCallback) {
        // The inner callback ignores its argument, because loadGroupOrRoomList always passes null;
        // the results are read from groupList and roomList.
        loadGroupOrRoomList(true, loadFromServer, new ResponseCallback<List<Map<String, String>>>() {
            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                if (responseCallback != null) {
                    responseCallback.onFailure(errorCode, errorMsg, rawResponse);
                }
            }

            @Override
            public void onResponse(List<Map<String, String>> response) {
                if (UserSession.getInstance().isGroupMode()) {
                    roomList.clear();
                    Iterator<Map<String, String>> iterator = groupList.iterator();
                    ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
                    String sequenceid = commonInfoProvider.getUserJson().optString("sequenceid");
                    while (iterator.hasNext()) {
                        Map<String, String> m = iterator.next();
                        // A group stays in groupList if its ownerid equals the user's sequenceid
                        // or its ismanager is "1". Any other group gets roomname and roomid copied
                        // from its group keys and moves to roomList. For example, ownerid "7" with
                        // ismanager "0", seen by user "3", moves.
                        if (!TextUtils.equals(m.get("ownerid"), sequenceid) && !TextUtils.equals(m.get("ismanager"), "1")) {
                                    /*
                                         不是我创建的，也不是只是我管理的群（特殊情况）
                                    * */
                            m.put("roomname", m.get("groupname"));
                            m.put("roomid", m.get("groupid"));
                            roomList.add(m);
                            // Removing through the iterator rather than the list avoids a
                            // ConcurrentModificationException during the loop.
                            iterator.remove();
                        }
                    }
                    if (responseCallback != null) {
                        responseCallback.onResponse(null);
                    }
                } else {
                    // Rooms load only after groups succeed, with the same server-or-local choice;
                    // a failure of either load reaches the caller's onFailure.
                    loadGroupOrRoomList(false, loadFromServer, new ResponseCallback<List<Map<String, String>>>() {
                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                            if (responseCallback != null) {
                                responseCallback.onFailure(errorCode, errorMsg, rawResponse);
                            }
                        }

                        @Override
                        public void onResponse(List<Map<String, String>> response) {
                            if (responseCallback != null) {
                                responseCallback.onResponse(null);
                            }
                        }
                    });
                }
            }
        });

    }

    @Override
    public List<Map<String, String>> getGroupList() {
        return groupList;
    }

    @Override
    public List<List<Map<String, String>>> getMemberList() {
        return memberLists;
    }

    @Override
    public List<Map<String, String>> getContacts() {
        return titles;
    }

    @Override
    public String getSelectedGroupId() {
        return currentId;
    }

    @Override
    public List<Map<String, String>> getGroupItems() {
        return roomList;
    }

    @Override
    public List<List<Map<String, String>>> getPublicGroupMemberList() {
        return memberLists;
    }

    /**
     * Fetches getGroupList or getRoomList from the plugin's provider, as a server or local
     * operation, and replaces the matching list with the "infolist" array; the caller's callback
     * gets null on success.
     */
    public void loadGroupOrRoomList(final boolean isGroup, boolean loadFromServer, final ResponseCallback responseCallback) {
        Map<String, String> params = new HashMap<String, String>();
        if (isGroup) {
            params.put("method", "getGroupList");
        } else {
            params.put("method", "getRoomList");
        }
        String serverOrLocal = "serverOperation";
        if (!loadFromServer) {
            serverOrLocal = "localOperation";
        }
        PluginRouter.getInstance().invoke(context, currentId, "provider", serverOrLocal, params, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                List<Map<String, String>> infoList = gson.fromJson(response.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (isGroup) {
                    groupList.clear();
                    // A missing "infolist" leaves the list empty, since it was cleared first, yet
                    // the load still reports success.
                    if (infoList != null) {
                        groupList.addAll(infoList);
                    }
                } else {
                    roomList.clear();
                    if (infoList != null) {
                        roomList.addAll(infoList);
                    }
                }
                if (responseCallback != null) {
                    responseCallback.onResponse(null);
                }
            }


            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                // A server failure retries once with local data, and a local failure goes to the
                // caller. So refreshGroups(true, cb) still succeeds when the server fails but
                // local data loads.
                if (loadFromServer) {
                    loadGroupOrRoomList(isGroup, false, responseCallback);
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFailure(errorCode, errorMsg, rawResponse);
                    }
                }
            }
        });
    }

}
