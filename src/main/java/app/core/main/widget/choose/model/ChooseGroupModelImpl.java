package app.core.main.widget.choose.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.plugin.router.PluginRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.callback.ResponseCallback;
import app.core.main.widget.choose.contract.ChooseGroupModel;

/**
 * Contact groups through the contact plugin's server operations, the same calls the group pages
 * make (MyGroupRepository). Type 1 asks for the user's own groups ("personal"), type 2 for the
 * public ones ("public").
 */
public class ChooseGroupModelImpl implements ChooseGroupModel {

    public final Gson gson = new Gson();

    @Override
    public void loadGroupList(Context context, int type, final ResponseCallback<List<GroupBean>> callback) {
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "getgrouplist_v8");
        params.put("type", getTypeName(type));
        PluginRouter.getInstance().invoke(context, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                List<GroupBean> list = null;
                try {
                    list = gson.fromJson(response.getAsJsonArray("grouplist"), new TypeToken<List<GroupBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The presenter adds the result to its list, so a missing list is passed on empty.
                callback.onResponse(list == null ? new ArrayList<GroupBean>() : list);
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                callback.onFailure(errorCode, errorDesp, errorObject);
            }
        });
    }

    @Override
    public void loadGroupMembers(Context context, String groupguid, int type, final ResponseCallback<List<GroupUserBean>> callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "getGroupMemberList");
        params.put("type", getTypeName(type));
        params.put("groupguid", groupguid);
        PluginRouter.getInstance().invoke(context, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                List<GroupUserBean> list = null;
                try {
                    // The members (objectguid, objectname, sequenceid) are the "list" of the
                    // reply, as ContactData reads it on the group display page.
                    list = gson.fromJson(response.getAsJsonArray("list"), new TypeToken<List<GroupUserBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResponse(list == null ? new ArrayList<GroupUserBean>() : list);
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                callback.onFailure(errorCode, errorDesp, errorObject);
            }
        });
    }

    /**
     * 1 gives "personal", 2 "public"; any other type asks for all groups ("").
     */
    public String getTypeName(int type) {
        if (type == 1) {
            return "personal";
        } else if (type == 2) {
            return "public";
        }
        return "";
    }
}
