/*
 * Stand-in for the chat (IM) plugin's provider (the chat SDK, its screens and its server cannot be had).
 * serverOperation and localOperation hand each data operation the app calls (getGroupList, getRoomList,
 * getLastMsg, ignoreMsg, deleteRecent, setMsgTop, searchGroup, searchMessage, getPCLoginState) to the stand-in
 * server's im/<operation in lower case> and answer its data; the SDK keeps no store of its own here, so both
 * answer alike. login {loginid, password} logs the platform user in there; getLoginState answers from this
 * login ("1" for the user logged in now) until logout. sendcardmsg and sendlinkmsg send the card or link and,
 * like openNewPage's operations (goChatting, goChattingSendFile, goSearch, goSetting, goCreateGroup,
 * goCreateGroupOrRoom, goLogoutPC, goOtherClientLogin), open the SDK's screen: one plain ImChatActivity.
 * goChattingSendFile first sends the file, goLogoutPC logs the computer out, goOtherClientLogin logs the
 * computer in with a code its server gave (any other code is not for it: a failure).
 */
package com.quaralia.ccim.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.core.callback.ResponseCallback;
import app.net.OkHttpUtil;
import app.service.ServiceRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mobile.plugin.BaseAction;
import com.mobile.plugin.BaseActionRegistry;
import com.quaralia.arcface.plugin.ArcFaceProvider;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class CcimProvider extends BaseActionRegistry {

    interface Api {
        @FormUrlEncoded
        @POST("im/{operation}")
        Observable<BaseData<JsonObject>> call(@Path("operation") String operation, @Field("params") String params);
    }

    static final List<String> DATA = Arrays.asList("getGroupList", "getRoomList", "getLastMsg", "ignoreMsg", "deleteRecent",
            "setMsgTop", "searchGroup", "searchMessage", "getPCLoginState");

    static final List<String> SCREENS = Arrays.asList("goChatting", "goSearch", "goSetting", "goCreateGroup", "goCreateGroupOrRoom");

    /** The loginid of the user logged in to the chat system, or null. */
    String loggedIn;

    @Override
    public void registerActions() {
        registerAction("serverOperation", new DataAction());
        registerAction("localOperation", new DataAction());
        registerAction("openNewPage", new PageAction());
    }

    static String loginId() {
        return ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid");
    }

    /**
     * The stand-in server's answer to one operation with these params, on the main thread (through the face
     * stand-in's request); a success first runs then, when given.
     */
    static void request(String operation, Map<String, String> params, Consumer<JsonObject> then, ResponseCallback<JsonObject> callback) {
        String url = ServiceRegistry.requireService(ICommonInfoProvider.class).getPlatformUrl();
        if (url != null && !url.endsWith("/")) {
            url += "/";
        }
        ArcFaceProvider.request(OkHttpUtil.create(url, Api.class).call(operation.toLowerCase(), new Gson().toJson(params)), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (then != null) {
                    then.accept(response);
                }
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                if (callback != null) {
                    callback.onFailure(code, msg, data);
                }
            }
        });
    }

    /** Sends the operation, then opens the screen showing what was asked and what the server took ("text"). */
    static void sendAndShow(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        request(params.get("method"), params, response -> show(context, params, response.has("text") ? response.get("text").getAsString() : null), callback);
    }

    static void show(Context context, Map<String, String> params, String sent) {
        Intent intent = new Intent(context, ImChatActivity.class).putExtra("params", new HashMap<>(params)).putExtra("sent", sent);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public class DataAction extends BaseAction {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            String method = params == null ? null : params.get("method");
            if ("getLoginState".equals(method)) {
                JsonObject state = new JsonObject();
                state.addProperty("state", loggedIn != null && loggedIn.equals(loginId()) ? "1" : "0");
                if (callback != null) {
                    callback.onResponse(state);
                }
            } else if ("logout".equals(method)) {
                loggedIn = null;
                if (callback != null) {
                    callback.onResponse(new JsonObject());
                }
            } else if ("login".equals(method)) {
                String user = loginId();
                request(method, params, response -> loggedIn = user, callback);
            } else if ("sendcardmsg".equals(method) || "sendlinkmsg".equals(method)) {
                sendAndShow(context, params, callback);
            } else if (DATA.contains(method)) {
                request(method, params, null, callback);
            } else if (callback != null) {
                callback.onFailure(-1, "未找到方法：" + method, null);
            }
        }
    }

    public static class PageAction extends BaseAction {
        @Override
        public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
            String method = params == null ? null : params.get("method");
            if ("goOtherClientLogin".equals(method) && !String.valueOf(params.get("qrcoderesult")).startsWith("ccim-pclogin:")) {
                if (callback != null) {
                    callback.onFailure(-1, "不是电脑端登录二维码", null);
                }
            } else if ("goChattingSendFile".equals(method) || "goLogoutPC".equals(method) || "goOtherClientLogin".equals(method)) {
                sendAndShow(context, params, callback);
            } else if (SCREENS.contains(method)) {
                show(context, params, null);
                if (callback != null) {
                    callback.onResponse(new JsonObject());
                }
            } else if (callback != null) {
                callback.onFailure(-1, "未找到方法：" + method, null);
            }
        }
    }
}
