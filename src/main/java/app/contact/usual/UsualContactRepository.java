/*
 * Requests one page of starred users through PluginRouter with the "starUserList" method. It
 * parses the "userlist" field into userList and then hands the raw response to the caller.
 * getUserList returns the result of the latest load, which is an empty list after a failed parse
 * and null before any reply.
 */
package app.contact.usual;

import android.content.Context;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import com.app.base.common.util.StringCheckUtil;
import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.v820.main.contact.bean.UsualFixBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UsualContactRepository {
    public List<UsualFixBean> userList;
    public final Gson gson;
    public void loadStarUsers(String pageIndex,
                              String pageSize,
                              ResponseCallback<JsonObject> callback) {
        // 1. 准备请求参数
        Map<String, String> params = new HashMap<>();
        params.put("method",   "starUserList");
        params.put("photourl_optimize", "1");

        // Paging values are sent only when they are non-empty and numeric; otherwise the entry is
        // left out and the server's default applies.
        if (!TextUtils.isEmpty(pageIndex) && StringCheckUtil.isNumeric(pageIndex)) {
            params.put("currentpageindex", pageIndex);
        }
        if (!TextUtils.isEmpty(pageSize) && StringCheckUtil.isNumeric(pageSize)) {
            params.put("pagesize", pageSize);
        }

        // 2. 发起请求
        Context ctx = ApplicationHolder.requireApplication();
        PluginRouter.getInstance().invoke(ctx, "contact.provider.serverOperation", params,new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                try {
                    String listStr = response.get("userlist").toString();
                    // When "userlist" arrives as an escaped JSON string rather than an array, its
                    // text holds backslashes and enclosing quotes. The backslashes are removed and
                    // the first and last characters cut off, which leaves array text that Gson can
                    // parse.
                    if (!response.get("userlist").isJsonArray() && listStr.contains("\\")) {
                        String s = listStr.replace("\\", "");
                        s   = s.substring(1, s.length() - 1);
                        userList = gson.fromJson(s, new TypeToken<List<UsualFixBean>>() {}.getType());
                    } else {
                        // The normal case: "userlist" is already a JSON array and is mapped
                        // directly.
                        userList = gson.fromJson(response.getAsJsonArray("userlist"), new TypeToken<List<UsualFixBean>>() {}.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A missing "userlist" throws when get returns null; that case, and any parse
                    // error, leave an empty list.
                    userList = new ArrayList<>();
                }
                if (callback != null) {
                    // 回调原始的 JsonObject
                    callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject response) {
                if (callback != null) {
                    callback.onFailure(errorCode, msg, response);
                }
            }
        });
    }


    public List<UsualFixBean> getUserList(){
        return userList;
    }

    public UsualContactRepository() {
        gson = new Gson();
    }


}
