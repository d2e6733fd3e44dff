package app.core.main.widget.choose.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.plugin.router.PluginRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.callback.ResponseCallback;
import app.core.main.widget.choose.contract.ChoosePersonModel;

/**
 * Loads departments and people through the contact plugin. Each answer is delivered as an OUBean
 * whose oulist and userlist are never null.
 */
public class ChoosePersonModelImpl implements ChoosePersonModel {

    public final Context context;
    public final Gson gson = new Gson();

    public ChoosePersonModelImpl(Context context) {
        this.context = context;
    }

    @Override
    public void loadOuBean(int type, String ouguid, ResponseCallback<OUBean> callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "getOUAndUserList");
        params.put("photourl_optimize", "1");
        params.put("ouguid", ouguid == null ? "" : ouguid);
        request(type, params, "oulist", callback);
    }

    @Override
    public void loadOuBeanByDimension(String ouguid, String dimensionguid, int type, ResponseCallback<OUBean> callback) {
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "getOuAndUserListDimension");
        params.put("photourl_optimize", "1");
        params.put("parentouguid", ouguid == null ? "" : ouguid);
        params.put("dimensionguid", dimensionguid == null ? "" : dimensionguid);
        // The dimension call names its department list "oulists".
        request(type, params, "oulists", callback);
    }

    @Override
    public void loadStarUsers(ResponseCallback<OUBean> callback) {
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "starUserList");
        params.put("photourl_optimize", "1");
        request(1, params, "oulist", callback);
    }

    /**
     * Type 0 asks the local provider, any other value the server one.
     */
    public void request(int type, Map<String, String> params, final String ouListKey, final ResponseCallback<OUBean> callback) {
        String provider = type == 0 ? "contact.provider.localOperation" : "contact.provider.serverOperation";
        PluginRouter.getInstance().invoke(context, provider, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                OUBean ouBean = new OUBean();
                try {
                    JsonArray ouArray = response.getAsJsonArray(ouListKey);
                    if (ouArray != null) {
                        List<OUBean> oulist = gson.fromJson(ouArray, new TypeToken<List<OUBean>>() {
                        }.getType());
                        ouBean.oulist.addAll(oulist);
                    }
                    JsonArray userArray = response.getAsJsonArray("userlist");
                    if (userArray != null) {
                        List<UserBean> userlist = gson.fromJson(userArray, new TypeToken<List<UserBean>>() {
                        }.getType());
                        ouBean.userlist.addAll(userlist);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResponse(ouBean);
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                callback.onFailure(errorCode, errorDesp, errorObject);
            }
        });
    }
}
