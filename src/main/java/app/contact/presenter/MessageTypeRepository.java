/*
 * Manages the settings and messages of one message type through the message plugin; the type id
 * comes from the launching Intent. The flag loads read "istop" and "isenable" into topFlag and
 * enableFlag, from local storage or from the server. setTop and setRemind update the same fields
 * after the server accepts a change, so the getters show the last loaded or saved state. Deleting
 * and marking all read pass the caller's callback straight to the router.
 */
package app.contact.presenter;

import android.content.Context;
import android.content.Intent;

import app.mvp.contract.SyncController;
import com.quaralia.plugin.router.PluginRouter;
import app.core.callback.ResponseCallback;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class MessageTypeRepository implements SyncController {

    public final Context context;

    /**
     * 消息通道id
     */
    public final String typeId;

    /**
     * Holds the "isenable" value, which setRemind fills with the no-disturb flag: 1 means no
     * disturb.
     */
    public int enableFlag;
    /**
     * 1 when the type is pinned to top and 0 otherwise, as last loaded or set.
     */
    public int topFlag;

    public MessageTypeRepository(Context context, Intent intent) {
        this.context = context;
        this.typeId = intent.getStringExtra("typeid");
    }

    @Override
    public void deleteAllMessages(final ResponseCallback responseCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "deleteMsgByTypeId");
        params.put("typeid", typeId);
        // The router's raw result goes to responseCallback unchanged, and no field here changes.
        PluginRouter.getInstance().invoke(context,"message.provider.serverOperation", params, responseCallback);
    }

    /**
     * 获取通道标记信息
     *
     * @param responseCallback
     */
    @Override
    public void loadLocalFlags(final ResponseCallback responseCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "getMsgWithTypeid");
        params.put("typeid", typeId);
        // Reads from local storage, unlike loadServerFlags; the caller's callback gets null and
        // reads the getters.
        PluginRouter.getInstance().invoke(context,"message.provider.localOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // Both keys must be present in the local result, or get returns null and getAsInt
                // throws.
                topFlag = response.get("istop").getAsInt();
                enableFlag = response.get("isenable").getAsInt();
                //注意，可能需要判断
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

    /**
     * 根据提供的typeid获取是否置顶、是否免打扰
     *
     * @param responseCallback
     */
    @Override
    public void loadServerFlags(final ResponseCallback responseCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "getEnableAndTop");
        params.put("typeid", typeId);
        // Reads the same keys as the local load, but from the server.
        PluginRouter.getInstance().invoke(context,"message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                if (response != null) {
                    topFlag = response.get("istop").getAsInt();
                    enableFlag = response.get("isenable").getAsInt();
                    if (responseCallback != null) {
                        responseCallback.onResponse(null);
                    }
                } else {
                    // A null server result is passed to this callback's own onFailure, so the
                    // caller sees code 0 and the data-error string.
                    onFailure(0, context.getString(R.string.status_data_error), null);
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
    public void markAllRead(final ResponseCallback responseCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "setStatusByTypeid");
        params.put("typeid", typeId);
        params.put("status", "1");
        // Marks every message of this type as read with status 1; the caller's callback gets the
        // raw result.
        PluginRouter.getInstance().invoke(context,"message.provider.serverOperation", params, responseCallback);
    }


    @Override
    public int getNoDisturbFlag() {
        return enableFlag;
    }

    @Override
    public int getTopFlag() {
        return topFlag;
    }

    @Override
    public void setTop(final boolean open, final ResponseCallback responseCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "setMsgTop");
        params.put("typeid", typeId);
        params.put("istop", (open ? 1 : 0) + "");
        PluginRouter.getInstance().invoke(context,"message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // Set only after success, so a failed call keeps the old value; setTop(true)
                // leaves topFlag at 1.
                topFlag = (open ? 1 : 0);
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
    public void setRemind(Boolean open, final ResponseCallback responseCallback) {

        // Inverts the flag: setRemind(true) sends isnodisturb 0 and setRemind(false) sends 1, and
        // that value is stored in enableFlag on success. open must not be null.
        final int nodisturb = (!open) ? 1 : 0;
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "setMsgNoDisturb");
        params.put("typeid", typeId);
        params.put("isnodisturb", nodisturb + "");
        PluginRouter.getInstance().invoke(context,"message.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                enableFlag = nodisturb;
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

}
