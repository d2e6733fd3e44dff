/*
 * Loads organization units and users for the parent guid and dimension guid set earlier, through
 * the plugin router. It turns the JSON reply's oulists and userlist arrays into an
 * OrganizationBean for the callback. Guids that were never set are sent as empty strings.
 */
package app.contact.organization;

import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.v820.main.contact.bean.OrganizationBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationLoader implements OrganizationDataSource {

    /**
     * Both guids persist between calls, so later loads reuse them until they are set again.
     */
    public String parentOuGuid;
    public String dimensionGuid;
    public final Gson gson = new Gson();

    @Override
    public void setOuGuidAndDimensionGuid(String ouGuid, String dGuid) {
        this.parentOuGuid = ouGuid;
        this.dimensionGuid = dGuid;
    }

    @Override
    public void loadOrganization(ResponseCallback<OrganizationBean> callback, int type) {

        Map<String, String> params = new HashMap<>(4);
        params.put("method", "getOuAndUserListDimension");
        params.put("photourl_optimize", "1");
        params.put("parentouguid", parentOuGuid == null ? "" : parentOuGuid);
        params.put("dimensionguid", dimensionGuid == null ? "" : dimensionGuid);
        // A type of 0 uses the local provider; any other value, such as 1, uses the server
        // provider.
        String provider = type == 0 ? "contact.provider.localOperation" : "contact.provider.serverOperation";
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), provider, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject res) {
                OrganizationBean bean = new OrganizationBean();
                // If either array fails to parse, the exception is printed and the bean is still
                // delivered with whatever lists were set before the failure. For example, a bad
                // oulists leaves both lists unset.
                try {
                    List<OrganizationBean.OulistBean> oulist = gson.fromJson(res.getAsJsonArray("oulists"), new TypeToken<List<OrganizationBean.OulistBean>>(){}.getType());
                    bean.setOulist(oulist);
                    List<OrganizationBean.UserlistBean> userList = gson.fromJson(res.getAsJsonArray("userlist"), new TypeToken<List<OrganizationBean.UserlistBean>>(){}.getType());
                    bean.setUserlist(userList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) callback.onResponse(bean);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject res) {
                // Failures are forwarded unchanged, with the raw reply.
                if(callback != null) callback.onFailure(errorCode, errorMsg, res);
            }
        });
    }
}
