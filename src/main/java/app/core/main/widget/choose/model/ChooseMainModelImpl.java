package app.core.main.widget.choose.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.plugin.router.PluginRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import app.core.main.widget.choose.contract.ChooseMainModel;

/**
 * Recent contacts come from the local contact store, sequenceids from the server.
 */
public class ChooseMainModelImpl implements ChooseMainModel {

    public final Gson gson = new Gson();

    @Override
    public void loadRecentContact(final ResponseCallback<List<UserBean>> callback) {
        Map<String, String> params = new HashMap<>(1);
        params.put("method", "getRecentContacts");
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                List<UserBean> list = null;
                try {
                    list = gson.fromJson(response.getAsJsonArray("infolist"), new TypeToken<List<UserBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A missing or bad "infolist" is passed on as null.
                callback.onResponse(list);
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                callback.onFailure(errorCode, errorDesp, errorObject);
            }
        });
    }

    @Override
    public void loadSequenceIds(String userGuids, final ResponseCallback<List<Map<String, String>>> callback) {
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "getUserInfoList");
        params.put("userguid", userGuids);
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                List<Map<String, String>> list = null;
                try {
                    list = gson.fromJson(response.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResponse(list);
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                callback.onFailure(errorCode, errorDesp, errorObject);
            }
        });
    }
}
