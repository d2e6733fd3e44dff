/*
 * Loads the tab list from ApiClient and, through the contact plugin, fetches and switches secondou
 * entries. checkGesturePassword fills ouList and multiOu. getFriends and isAccountBound just
 * return those fields, so they give an empty list and false until a fetch has succeeded.
 */
package app.contact.presenter;

import android.content.Context;

import app.auth.refresh.NetworkTransformers;
import app.mvp.contract.ProfileRepository;

import app.api.ApiClient;
import app.core.callback.ResponseCallback;
import com.app.base.net.observer.BaseDataObserver;
import com.quaralia.plugin.router.PluginRouter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OuManager implements ProfileRepository {

    public final Context context;
    public final Gson gson;
    /**
     * Starts empty and is replaced by each successful getsecondoulist_v8 reply.
     */
    public List<Map<String, String>> ouList = new ArrayList<>();
    public boolean multiOu = false;
    public String ouName = "";

    public OuManager(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    @Override
    public void loadProfile(final ResponseCallback<JsonObject> callback) {
        // A null Observable from ApiClient is reported as failure with code 0 and no message. The
        // callback must be non-null here, because it is called without a check.
        Observable call = ApiClient.getTabList();
        if (call != null) {
            // The default network transformer is applied before subscribing. Success and error are
            // forwarded to the callback unchanged.
            call.compose(NetworkTransformers.applyDefault()).subscribe(new BaseDataObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    callback.onResponse(response);
                }
                
                @Override
                public void onError(int errorCode, String errorDesp, JsonObject errors) {
                    callback.onFailure(errorCode, errorDesp, errors);
                }
            });
        } else {
            callback.onFailure(0, null, null);
        }
    }
    
    /**
     * 返回secondou列表
     */
    @Override
    public List<Map<String, String>> getFriends() {
        return ouList;
    }
    
    /**
     * 切换secondou
     */
    @Override
    public void updateNickname(String ouguid, final ResponseCallback<JsonObject> callback) {
        // Switches to the given ouguid through changesecondou_v8 on the contact server.
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "changesecondou_v8");
        params.put("ouguid", ouguid);
        
        PluginRouter.getInstance()
            .invoke(context, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                }
                
                @Override
                public void onFailure(int errorCode, String errorDesp, JsonObject errors) {
                    // Failures are reported with code -1 whatever code the plugin gave. The
                    // message and error JSON pass through unchanged.
                    if (callback != null) {
                        callback.onFailure(-1, errorDesp, errors);
                    }
                }
            });
    }
    
    @Override
    public String getAvatarUrl() {
        return ouName;
    }
    
    /**
     * 拉取secondou列表，失败时同样回调成功
     */
    @Override
    public void checkGesturePassword(final ResponseCallback<Void> callback) {
        // Reset before the request, so a failed fetch leaves it false while ouList keeps its
        // previous value.
        multiOu = false;
        Map<String, String> params = new HashMap<>(1);
        params.put("method", "getsecondoulist_v8");
        
        PluginRouter.getInstance()
            .invoke(context, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    // 解析返回的JSON数据
                    java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<List<Map<String, String>>>() {}.getType();
                    JsonArray array = response.getAsJsonArray("oulist");
                    ouList = gson.fromJson(array, type);
                    
                    // 多于一个时标记为多部门
                    if (ouList != null && ouList.size() > 1) {
                        multiOu = true;
                    }
                    
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
                
                @Override
                public void onFailure(int errorCode, String errorDesp, JsonObject errors) {
                    // Failure is also reported through onResponse(null), so the result of the
                    // fetch shows only in ouList and multiOu.
                    if (callback != null) {
                        callback.onResponse(null);
                    }
                }
            });
    }
    
    /**
     * 是否存在多个secondou
     */
    @Override
    public boolean isAccountBound() {
        return multiOu;
    }

}
