/*
 * Routes a contact request down one of three paths: an organisation sync through a
 * ContactSyncManager that is created when first needed, a listed platform call made with the
 * remaining parameters through ApiClient, or an immediate failure for any other method. Platform
 * calls go through an Rx chain with the default network transformer, and every branch reports to
 * the caller's callback, which may be null.
 */
package app.contact.action;

import android.content.Context;

import app.api.ApiClient;
import app.auth.refresh.NetworkTransformers;
import app.contact.sync.ContactSyncManager;
import app.core.callback.ResponseCallback;
import app.logging.Logger;
import com.app.base.net.observer.BaseDataObserver;
import com.mobile.plugin.BaseAction;

import com.google.gson.JsonObject;

import org.json.JSONException;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 通讯录服务端接口（contact.provider.serverOperation）：参数 "method" 选接口，其余参数原样发给平台，
 * 返回平台结果的 custom；"editPwd" 标 encrypttype "2" 时新旧密码以 SM2 加密后发送。"synOrganization" 把平台组织架构同步到本地库（issynall 为 "1" 时全量）。
 * "updatePersonalPhoto" 把 picpath 指向的图片随参数一起上传。
 */
public class ServerOperationAction extends BaseAction {

    /**
     * Names are compared exactly, including case, which is why both "getuserinfo" and
     * "getUserInfo" appear; any name not listed here falls through to the failure branch.
     */
    public static final Set<String> METHODS = new HashSet<>(Arrays.asList(
            "getuserinfo", "getuserinfo_v8", "getUserInfo", "getDimensionList", "getOuAndUserListDimension", "getUserDetailDimension",
            "getOUAndUserList", "getContactDetailInfo", "getPersonalDetailInfo", "getOUInfo", "getgrouplist_v8",
            "getGroupMemberList", "addMyGroup", "deleteMyGroup", "editMyGroup", "addMyGroupMember",
            "myAddressGroupOrder", "addOrDelUserToGroup", "starUserAdd", "starUserDelete", "starUserList",
            "searchOuAndUserByCondition", "searchContactsWithKeyword", "getUserInfoList",
            "getsecondoulist_v8", "changesecondou_v8", "getdefaultsecondoulist_v8",
            "updatedefaultsecondou_v8", "editPersonalInfo", "updatePersonalPhoto", "editPwd", "resetpassword_v8"));

    /**
     * Created on the first sync and then reused, so each later sync resets its full-sync flag and
     * callback before starting again.
     */
    public ContactSyncManager syncManager;

    @Override
    public void invoke(Context context, Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        // When checkNotNull does not pass, the call ends here without contacting the platform.
        if (!checkNotNull(params, callback)) {
            return;
        }
        String method = params.get("method");
        if ("synOrganization".equals(method)) {
            synOrganization(context, params, callback);
        } else if (METHODS.contains(method)) {
            // The parameters are copied, so the caller's map stays unchanged and "method" is not
            // sent as a body field.
            Map<String, String> body = new HashMap<>(params);
            body.remove("method");
            // encryptSM2 receives the body, the callback and the two field names; when it returns
            // false the request is not sent.
            if ("editPwd".equals(method) && "2".equals(body.get("encrypttype")) && !encryptSM2(context, body, callback, "oldpwd", "newpwd")) {
                return;
            }
            ("updatePersonalPhoto".equals(method) ? ApiClient.updatePersonalPhoto(body, new File(params.get("picpath")))
                    : ApiClient.contactOperation(method, body))
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject data) {
                            if (callback != null) {
                                // A null reply becomes an empty JsonObject, so a success never
                                // hands null to the callback.
                                callback.onResponse(data == null ? new JsonObject() : data);
                            }
                        }

                        @Override
                        public void onError(int code, String msg, JsonObject data) {
                            if (callback != null) {
                                callback.onFailure(code, msg, data);
                            }
                        }
                    });
        } else if (callback != null) {
            // An unknown or missing method fails with code -1 and the method name in the message;
            // with a null callback nothing is reported.
            callback.onFailure(-1, "未找到方法：" + method, null);
        }
    }

    /**
     * Starts the organisation sync into the local contact database; the callback hears when it ends.
     */
    public void synOrganization(Context context, Map<String, String> params, final ResponseCallback<JsonObject> callback) {
        if (syncManager == null) {
            syncManager = new ContactSyncManager();
        }
        // Only the string "1" turns on full sync; any other value, or none, sets it to false.
        syncManager.setFullSync("1".equals(params.get("issynall")));
        syncManager.setCallback(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                if (callback != null) {
                    // A finished sync reports an empty JsonObject, since the sync has no reply
                    // body of its own.
                    callback.onResponse(new JsonObject());
                }
            }

            @Override
            public void onFailure(int errorCode, String errorDesp, JsonObject errorObject) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorDesp, errorObject);
                }
            }
        });
        // Started only after the flag and callback are set, so this run uses them.
        syncManager.startSync(context);
    }

    /**
     * Writes what went wrong with a reply to the log.
     */
    public static final class ResultHandler {

        public static void onError(JSONException error) {
            // Logged under the class name, with the parser's message added after the fixed text.
            Logger.logError("ServerOperationAction", () -> "解析返回数据失败：" + error.getMessage());
        }

        public static void onMessage(String message) {
            Logger.logInfo("ServerOperationAction", () -> message);
        }
    }
}
