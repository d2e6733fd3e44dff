/*
 * Fetches one person's detail from the server through the plugin router. It keeps the parsed
 * ContactPeopleDetailBean for getDetailBean, hands the raw JSON to the caller, then records the
 * person as a recent contact through the local provider. getDetailBean returns null until a reply
 * has been parsed.
 */
package app.contact.people;

import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.core.callback.ResponseCallback;
import com.quaralia.plugin.router.PluginRouter;

import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class PeopleDetailLoader {
    public final Gson gson = new Gson();
    public ContactPeopleDetailBean detailBean;

    public ContactPeopleDetailBean getDetailBean() {
        return detailBean;
    }

    public void loadDetail(String userGuid, String sequenceId, String dimensionGuid, ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(4);
        params.put("method", "getUserDetailDimension");
        params.put("photourl_optimize", "1");
        // userGuid is used when it is non-empty; sequenceId is sent only otherwise, so exactly one
        // of the two keys is present.
        if (!TextUtils.isEmpty(userGuid)) {
            params.put("userguid", userGuid);
        } else {
            params.put("sequenceid", sequenceId);
        }
        // dimensionguid is put as given, even when null.
        params.put("dimensionguid", dimensionGuid);
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject res) {
                try {
                    detailBean = gson.fromJson(res, new TypeToken<ContactPeopleDetailBean>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The caller gets the raw JSON before the recent-contact entry is written, and it
                // is notified even if parsing threw.
                if (callback != null) callback.onResponse(res);
                if (detailBean != null) addRecentContact();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject res) {
                if (callback != null) callback.onFailure(errorCode, errorMsg, res);
            }
        });
    }

    private void addRecentContact() {
        // 增加最近联系人记录
        Map<String, String> params = new HashMap<>(6);
        // Copies five fields of the parsed detail into a local addRecentContact request. The null
        // callback means its outcome is not reported.
        params.put("method", "addRecentContact");
        params.put("userguid", detailBean.getUserguid());
        params.put("photourl", detailBean.getPhotourl());
        params.put("displayname", detailBean.getDisplayname());
        params.put("title", detailBean.getTitle());
        params.put("sequenceid", detailBean.getSequenceid());
        PluginRouter.getInstance().invoke(ApplicationHolder.requireApplication(), "contact.provider.localOperation", params, null);
    }
}
