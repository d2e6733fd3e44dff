/*
 * Fetches the dimension list through the plugin router's contact server operation and keeps the
 * parsed list in dimensionList. It then forwards the raw response or failure to the caller's
 * callback. getDimensionList returns whatever the last successful parse stored, which is an empty
 * list before any load.
 */
package app.contact.main.addressbook;

import app.base.ApplicationHolder;

import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DimensionListLoader {

    public final Gson gson = new Gson();
    public List<DimensionBean> dimensionList = new ArrayList<>();

    /**
     * 加载组织结构列表
     *
     * @param callback 加载回调
     */
    public void loadDimensions(ResponseCallback<JsonObject> callback) {
        // Capacity 1 because the request carries only the method name.
        Map<String, String> params = new HashMap<>(1);
        params.put("method", "getDimensionList");
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                // If the dimensionslist array is absent or malformed, the exception is printed and
                // dimensionList keeps its previous value. The callback still receives the full
                // result either way.
                try {
                    dimensionList = gson.fromJson(
                            result.getAsJsonArray("dimensionslist"),
                            new TypeToken<List<DimensionBean>>(){}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null callback is allowed; the parsed list is still stored.
                if (callback != null) {
                    callback.onResponse(result);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject errorBody) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage, errorBody);
                }
            }
        });
    }

    /**
     * 获取组织结构列表
     *
     * @return 组织结构列表
     */
    public List<DimensionBean> getDimensionList() {
        return dimensionList;
    }
}
