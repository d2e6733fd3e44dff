/*
 * Keeps the contact page's current list (the departments and users of one department, or the
 * recent contacts) and the path of departments entered, and changes either only when a contact
 * provider call answers. Every call goes through request, which picks the local or server provider
 * and hands the params to the plugin router. Replies arrive as JSON, which toMapList flattens into
 * string maps. On failure both lists stay as they were and the caller's callback gets the error.
 */
package app.contact.presenter;

import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import app.mvp.contract.OrgListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.plugin.router.PluginRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织架构数据：parentOUList 是从顶级到当前部门的路径，selectedOrgs 是当前部门下的部门和人员
 * （或最近联系人）。
 */
public class ContactModelImpl implements OrgListView {

    /**
     * Ordered from the first department entered to the most recent one; only saveOrg changes it.
     */
    public final List<Map<String, String>> parentOUList = new ArrayList<>();
    public final List<Map<String, String>> selectedOrgs = new ArrayList<>();

    @Override
    public List<Map<String, String>> getSelectedOrgs() {
        return selectedOrgs;
    }

    @Override
    public List<Map<String, String>> getParentOUList() {
        return parentOUList;
    }

    /**
     * 本地最近联系人
     */
    @Override
    public void loadOrgs(final ResponseCallback response) {
        // Always read from the local provider (src 0), and the list is replaced only once the
        // answer arrives, so the old contents stay on failure.
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRecentContacts");
        request(0, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                selectedOrgs.clear();
                selectedOrgs.addAll(toMapList(json.get("infolist")));
                response.onResponse(json);
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                response.onFailure(errorCode, errorDesp, errorObject);
            }
        });
    }

    /**
     * 删除第 position 个最近联系人
     */
    @Override
    public void loadChildren(final int position, final ResponseCallback response) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteRecentContacts");
        // The userguid is read before the request, so position must be a valid index now;
        // otherwise get throws IndexOutOfBoundsException and no request is made.
        params.put("userguid", selectedOrgs.get(position).get("userguid"));
        request(0, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                // Skips the removal when the list has shrunk below position since the call
                // started, for example after another load.
                if (position < selectedOrgs.size()) {
                    selectedOrgs.remove(position);
                }
                response.onResponse(json);
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                response.onFailure(errorCode, errorDesp, errorObject);
            }
        });
    }

    /**
     * 查询部门信息（ouguid 为 query）
     */
    @Override
    public void searchOrg(String query, ResponseCallback response) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getOUInfo");
        params.put("ouguid", query);
        // src 1 goes to the server provider; the reply is passed on unchanged and neither list is
        // touched.
        request(1, params, response);
    }

    /**
     * 进入部门 ou：加载其下的部门与人员（src 1 服务端，0 本地库），路径截到该部门，不在路径中时追加。
     */
    @Override
    public void saveOrg(int src, final Map<String, String> ou, final ResponseCallback<JsonObject> response) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getOUAndUserList");
        // A null ou, or one without an ouguid, sends an empty ouguid.
        params.put("ouguid", ou == null || ou.get("ouguid") == null ? "" : ou.get("ouguid"));
        request(src, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                selectedOrgs.clear();
                selectedOrgs.addAll(toMapList(json.get("oulist")));
                // Departments come first, then users, each in the order the reply lists them.
                selectedOrgs.addAll(toMapList(json.get("userlist")));
                if (ou != null) {
                    // With the path [A, B, C], entering B finds index 1 and trims the path to [A,
                    // B], while entering D appends it to give [A, B, C, D]; a null ou leaves the
                    // path as it is.
                    int index = indexOf(ou.get("ouguid"));
                    if (index < 0) {
                        parentOUList.add(ou);
                    } else {
                        while (parentOUList.size() > index + 1) {
                            parentOUList.remove(parentOUList.size() - 1);
                        }
                    }
                }
                // Unlike the other loaders, this one accepts a null response.
                if (response != null) {
                    response.onResponse(json);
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

    public int indexOf(String ouguid) {
        for (int i = 0; i < parentOUList.size(); i++) {
            if (TextUtils.equals(parentOUList.get(i).get("ouguid"), ouguid)) {
                return i;
            }
        }
        return -1;
    }

    public void request(int src, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // Only 0 picks the local provider; 1 and any other value go to the server.
        String provider = src == 0 ? "contact.provider.localOperation" : "contact.provider.serverOperation";
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), provider, params, callback);
    }

    /**
     * The string fields of each object of the array (nested arrays and objects are left out).
     */
    public static List<Map<String, String>> toMapList(JsonElement element) {
        List<Map<String, String>> list = new ArrayList<>();
        // A null element, or anything that is not an array, gives an empty list.
        if (element instanceof JsonArray) {
            for (JsonElement item : (JsonArray) element) {
                // Items that are not objects are skipped, so the result can be shorter than the
                // array.
                if (!item.isJsonObject()) {
                    continue;
                }
                Map<String, String> map = new HashMap<>();
                for (Map.Entry<String, JsonElement> entry : item.getAsJsonObject().entrySet()) {
                    // Numbers and booleans become their text, so 3 gives "3"; JSON null, arrays
                    // and objects are not primitives and are dropped.
                    if (entry.getValue().isJsonPrimitive()) {
                        map.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                list.add(map);
            }
        }
        return list;
    }
}
