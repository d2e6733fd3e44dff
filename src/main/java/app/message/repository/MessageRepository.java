/*
 * Static wrappers over a Retrofit interface for the message server. Each public method builds a
 * Gson JsonObject with lower-case keys, serialises it to text, and posts it as the single form
 * field of one endpoint. The Observable is returned unsubscribed, with no scheduler chosen. The
 * base address is looked up on every call through api(), so a changed configuration applies to the
 * next request.
 */
package app.message.repository;

import android.text.TextUtils;

import app.base.ConfigStore;
import app.message.config.MessageConfigManager;
import app.net.OkHttpUtil;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * REST calls of the message server. The base address is the message REST url of the start
 * parameters ("message-rest-url", kept in MessageConfigManager, else as the start saved it, since the
 * splash re-initialises the config without it); each call posts its arguments as
 * the JSON form field "params" and answers a BaseData.
 */
public class MessageRepository {

    /**
     * Each endpoint is a relative path resolved against the base from api(). It takes the JSON
     * text in params and wraps the reply's JsonObject in BaseData.
     */
    interface Api {
        @FormUrlEncoded
        @POST("getlastmsg")
        Observable<BaseData<JsonObject>> getLastMsg(@Field("params") String params);

        @FormUrlEncoded
        @POST("getallmsgtype")
        Observable<BaseData<JsonObject>> getAllMsgType(@Field("params") String params);

        @FormUrlEncoded
        @POST("gethistorymsg")
        Observable<BaseData<JsonObject>> getHistoryMsg(@Field("params") String params);

        @FormUrlEncoded
        @POST("gethistorymsgbystatus")
        Observable<BaseData<JsonObject>> getHistoryMsgByStatus(@Field("params") String params);

        @FormUrlEncoded
        @POST("getstatus")
        Observable<BaseData<JsonObject>> getStatus(@Field("params") String params);

        @FormUrlEncoded
        @POST("getenableandtop")
        Observable<BaseData<JsonObject>> getEnableAndTop(@Field("params") String params);

        @FormUrlEncoded
        @POST("deletemsgbytypeid")
        Observable<BaseData<JsonObject>> deleteMsgByTypeId(@Field("params") String params);

        @FormUrlEncoded
        @POST("deletemsgbymsgguid")
        Observable<BaseData<JsonObject>> deleteMsgByMsgGuid(@Field("params") String params);

        @FormUrlEncoded
        @POST("setmsgtop")
        Observable<BaseData<JsonObject>> setMsgTop(@Field("params") String params);

        @FormUrlEncoded
        @POST("setmsgnodisturb")
        Observable<BaseData<JsonObject>> setMsgNoDisturb(@Field("params") String params);

        @FormUrlEncoded
        @POST("setstatusbymessageguid")
        Observable<BaseData<JsonObject>> setStatusByMessageGuid(@Field("params") String params);

        @FormUrlEncoded
        @POST("setstatusbytypeid")
        Observable<BaseData<JsonObject>> setStatusByTypeId(@Field("params") String params);

        @FormUrlEncoded
        @POST("updatedevicenum")
        Observable<BaseData<JsonObject>> updateDeviceNum(@Field("params") String params);
    }

    private static Api api() {
        // The message configuration is read first; an empty value falls back to the saved start
        // parameter.
        String url = MessageConfigManager.getInstance().getConfig().messageresturl;
        if (TextUtils.isEmpty(url)) {
            url = ConfigStore.INSTANCE.getString("message-rest-url");
        }
        if (url != null && !url.endsWith("/")) {
            url += "/";
        }
        // A new service is created for each request through OkHttpUtil.
        return OkHttpUtil.create(url, Api.class);
    }

    /**
     * 每个消息类型的最新一条消息
     */
    public static Observable<BaseData<JsonObject>> getLastMessage() {
        // There are no arguments, so params carries the empty object "{}".
        return api().getLastMsg(new JsonObject().toString());
    }

    public static Observable<BaseData<JsonObject>> getAllTypes() {
        // Also posts "{}".
        return api().getAllMsgType(new JsonObject().toString());
    }

    public static Observable<BaseData<JsonObject>> getHistoryMessages(String typeId, int currentPageIndex, int pageSize) {
        JsonObject params = new JsonObject();
        params.addProperty("typeid", typeId);
        params.addProperty("currentpageindex", currentPageIndex);
        // Page index and size go as JSON numbers. For example, typeid "a", page 1 and size 20 send
        // {"typeid":"a","currentpageindex":1,"pagesize":20}.
        params.addProperty("pagesize", pageSize);
        return api().getHistoryMsg(params.toString());
    }

    /**
     * @param status 1 read, 0 unread
     */
    public static Observable<BaseData<JsonObject>> getHistoryMessagesByStatus(String typeId, int currentPageIndex, int pageSize, int status) {
        JsonObject params = new JsonObject();
        params.addProperty("typeid", typeId);
        params.addProperty("currentpageindex", currentPageIndex);
        params.addProperty("pagesize", pageSize);
        // Same body as getHistoryMessages plus the numeric status.
        params.addProperty("status", status);
        return api().getHistoryMsgByStatus(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getMessageStatus(String messageGuid) {
        JsonObject params = new JsonObject();
        // One message, looked up by its guid.
        params.addProperty("messageguid", messageGuid);
        return api().getStatus(params.toString());
    }

    /**
     * The answer's info holds istop and isenable of the type.
     */
    public static Observable<BaseData<JsonObject>> getEnableAndTop(String typeId) {
        JsonObject params = new JsonObject();
        params.addProperty("typeid", typeId);
        return api().getEnableAndTop(params.toString());
    }

    public static Observable<BaseData<JsonObject>> deleteByTypeId(String typeId) {
        JsonObject params = new JsonObject();
        // Keyed by typeid rather than by message guid.
        params.addProperty("typeid", typeId);
        return api().deleteMsgByTypeId(params.toString());
    }

    /**
     * The guids go as one ";" separated messageguid.
     */
    public static Observable<BaseData<JsonObject>> deleteByGuids(String[] messageGuids) {
        JsonObject params = new JsonObject();
        // For example, {"x","y"} is sent as "x;y".
        params.addProperty("messageguid", TextUtils.join(";", messageGuids));
        return api().deleteMsgByMsgGuid(params.toString());
    }

    public static Observable<BaseData<JsonObject>> setMessageTop(String typeId, String isTop) {
        JsonObject params = new JsonObject();
        params.addProperty("typeid", typeId);
        // istop goes as a JSON string exactly as passed, not as a boolean.
        params.addProperty("istop", isTop);
        return api().setMsgTop(params.toString());
    }

    public static Observable<BaseData<JsonObject>> setMessageNoDisturb(String typeId, String isNoDisturb) {
        JsonObject params = new JsonObject();
        params.addProperty("typeid", typeId);
        // isnodisturb likewise goes as a string.
        params.addProperty("isnodisturb", isNoDisturb);
        return api().setMsgNoDisturb(params.toString());
    }

    public static Observable<BaseData<JsonObject>> setStatusByMessageGuid(String messageGuid, int status) {
        JsonObject params = new JsonObject();
        params.addProperty("messageguid", messageGuid);
        // status goes as a JSON number, unlike the string flags of the top and no-disturb calls.
        params.addProperty("status", status);
        return api().setStatusByMessageGuid(params.toString());
    }

    public static Observable<BaseData<JsonObject>> setStatusByTypeId(String typeId, int status) {
        JsonObject params = new JsonObject();
        params.addProperty("typeid", typeId);
        // Same status field as setStatusByMessageGuid, keyed by typeid instead of messageguid.
        params.addProperty("status", status);
        return api().setStatusByTypeId(params.toString());
    }

    public static Observable<BaseData<JsonObject>> updateDeviceNumber(String deviceNumber) {
        JsonObject params = new JsonObject();
        // The device number goes under devicenumber.
        params.addProperty("devicenumber", deviceNumber);
        return api().updateDeviceNum(params.toString());
    }
}
