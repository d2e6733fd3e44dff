/*
 * Loads the message types from the message plugin's server operation into typeList, and changes
 * the no-disturb setting of one entry by its position. setRemind reads typeList, so
 * loadMessageTypes must have filled it first.
 */
package app.contact.presenter;

import android.content.Context;

import app.mvp.contract.MessageCountSource;
import com.quaralia.plugin.router.PluginRouter;
import app.core.callback.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageTypeListRepository implements MessageCountSource {

    public final Context context;

    public MessageTypeListRepository(Context context) {
        this.context = context;
    }

    //消息列表
    public final List<Map<String, Object>> typeList = new ArrayList<>();

    @Override
    public void loadMessageTypes(final ResponseCallback responseCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "getAllMsgType");
        // The callback gets null on success; the list itself is read through getMessageTypes.
        PluginRouter.getInstance().invoke(context,"message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                Gson gson = new Gson();
                List<Map<String, Object>> infoList = gson.fromJson(response.getAsJsonArray("infolist"), new TypeToken<List<Map<String, Object>>>() {
                }.getType());
                // A missing "infolist" keeps the previous typeList and reports failure -1 with an
                // empty message.
                if (infoList != null) {
                    typeList.clear();
                    typeList.addAll(infoList);
                    if (responseCallback != null) {
                        responseCallback.onResponse(null);
                    }
                } else {
                    if (responseCallback != null) {
                        responseCallback.onFailure(-1, "", null);
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                if (responseCallback != null) {
                    responseCallback.onFailure(errorCode, errorMsg, rawResponse);
                }
            }
        });
    }

    /**
     * 更新某一项的状态
     *
     * @param responseCallback
     * @param canMsgRemind
     * @param position
     */
    @Override
    public void setRemind(Boolean canMsgRemind, final int position, final ResponseCallback responseCallback) {
        // Remind on sends isnodisturb 0 and remind off sends 1; canMsgRemind must not be null,
        // because it is unboxed.
        final int nodisturb = (!canMsgRemind) ? 1 : 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "setMsgNoDisturb");
        // position must index typeList, or get throws before any request is sent.
        params.put("typeid", String.valueOf(typeList.get(position).get("typeid")));
        params.put("isnodisturb", nodisturb + "");
        PluginRouter.getInstance().invoke(context,"message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                Map<String, Object> type = typeList.get(position);
                // The no-disturb value is stored under "isenable", so setRemind(true) leaves 0
                // there and setRemind(false) leaves 1; the entry's other keys are untouched.
                type.put("isenable", nodisturb);
                if (responseCallback != null) {
                    responseCallback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                if (responseCallback != null) {
                    responseCallback.onFailure(errorCode, errorMsg, rawResponse);
                }
            }
        });
    }

    @Override
    public List<Map<String, Object>> getMessageTypes() {
        // Returns the live list, which each successful load clears and refills in place.
        return typeList;
    }
}
