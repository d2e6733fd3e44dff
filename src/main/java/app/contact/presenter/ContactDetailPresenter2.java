/*
 * Loads one contact's details, or the signed-in user's own, through the plugin router and keeps
 * them in public fields that the AccountInfoSource getters return. loadUserProfile asks the server
 * operation and syncUserProfile the local one. Both fill contactInfo and then chain further
 * lookups for the second-level unit list and the full unit name. On success callers get a null
 * payload and read the fields instead. loadOuInfo does nothing until contactInfo is filled, and
 * logout then sends only the method name.
 */
package app.contact.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import app.base.ConfigStore;
import app.mvp.contract.AccountInfoSource;
import app.navigation.UserSession;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDetailPresenter2 implements AccountInfoSource {
    public Context context;
    /**
     * Flat string map of the contact record; null until a reply has been parsed, and replaced by
     * each parse.
     */
    public Map<String, String> contactInfo;
    /**
     * Full unit name from the getOUInfo reply; once it is set, loadOuInfo sends no further
     * request.
     */
    public String fullOuName;
    /**
     * Second-level unit rows, taken from the server reply's secondoulist or from the local
     * getSecondOUList reply.
     */
    public List<Map<String, String>> secondOuList;
    public final Gson gson;
    /**
     * Picks local rather than server lookups in loadOuInfo, and decides whether syncUserProfile
     * fetches the unit name.
     */
    public final boolean localMode;
    /**
     * True only for the current user's own record; it makes loadUserProfile send
     * getPersonalDetailInfo with no id.
     */
    public boolean personalDetail;
    /**
     * Not final: syncUserProfile replaces it with the userguid from the local record, so
     * loadSecondOuList then queries that user.
     */
    public String userGuid;
    public final String sequenceId;
    public final String mailSendUrl;

    /**
     * 优先使用userGuid，没有再使用sequenceid
     */
    public ContactDetailPresenter2(Context context, String userGuid, String sequenceid, boolean localMode) {
        this.context = context;
        this.userGuid = userGuid;
        sequenceId = sequenceid;
        this.localMode = localMode;
        // Read once here; getDisplayName returns this value unchanged.
        mailSendUrl = ConfigStore.INSTANCE.getString("mail-send-url");
        personalDetail = false;
        gson = new Gson();
    }

    public ContactDetailPresenter2(Context context) {
        // Takes the userguid from the current user's JSON, with an empty sequenceid and server
        // mode. personalDetail is set after this() because the delegated constructor sets it to
        // false.
        this(context, ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("userguid"), "", false);
        personalDetail = true;
    }

    @Override
    public Map<String, String> getExtras() {
        return contactInfo;
    }

    @Override
    public String getUserId() {
        // Returns fullOuName, which stays null until the reply to loadOuInfo has arrived.
        return fullOuName;
    }

    @Override
    public String getDisplayName() {
        return mailSendUrl;
    }

    @Override
    public String getPhoneNumber() {
        return UserSession.getInstance().getPluginName();
    }

    @Override
    public boolean isRegistered() {
        return localMode;
    }

    @Override
    public void loadUserProfile(ResponseCallback<JsonObject> callback) {
        Map<String, String> param = new HashMap<>();
        // Personal mode sends no id. Otherwise a non-empty userGuid wins, else sequenceid is sent,
        // even when it is empty.
        if (personalDetail) {
            param.put("method", "getPersonalDetailInfo");
        } else {
            param.put("method", "getContactDetailInfo");
            if (!TextUtils.isEmpty(userGuid)) {
                param.put("userguid", userGuid);
            } else {
                param.put("sequenceid", sequenceId);
            }
        }
        PluginRouter.getInstance().invoke(context, "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                // The second-level unit list is taken out and removed first, so the rest of the
                // reply can be parsed as a flat string map.
                if (json.has("secondoulist")) {
                    secondOuList = gson.fromJson(json.get("secondoulist"), new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    json.remove("secondoulist");
                }
                contactInfo = gson.fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
                // This runs only when a plugin name is set and the parse gave a map. The
                // absolute URL of the photourl entry is saved under the contact's sequenceid.
                if (UserSession.getInstance().getPluginName() != null && contactInfo != null) {
                    ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
                    provider.putExtra(contactInfo.get("sequenceid"), ServiceRegistry.requireService(ICommonInfoProvider.class).toAbsoluteUrl(contactInfo.get("photourl")));
                }
                // The payload is null because the caller reads contactInfo and secondOuList.
                // loadOuInfo starts only after this, so fullOuName may still be null when the
                // callback fires.
                if (callback != null) {
                    callback.onResponse(null);
                }
                loadOuInfo();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                if (callback != null) {
                    callback.onFailure(code, msg, extra);
                }
            }
        });
    }

    @Override
    public void logout() {
        // The contact's fields are copied after the method entry. With no loaded contact only the
        // method name is sent, and no callback is given, so the result is never observed.
        Map<String, String> param = new HashMap<>();
        param.put("method", "addRecentContact");
        if (contactInfo != null) {
            param.putAll(contactInfo);
        }

        PluginRouter.getInstance().invoke(context, "contact.provider.localOperation", param, null);
    }

    @Override
    public void syncUserProfile(ResponseCallback<JsonObject> callback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getContactDetailInfo");
        if (!TextUtils.isEmpty(userGuid)) {
            param.put("userguid", userGuid);
        } else {
            param.put("sequenceid", sequenceId);
        }
        PluginRouter.getInstance().invoke(context, "contact.provider.localOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                contactInfo = gson.fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
                // A missing map or userguid goes through this callback's own onFailure, which
                // hands code -1 with a null message and extra to the caller.
                if (contactInfo == null || contactInfo.get("userguid") == null) {
                    onFailure(-1, null, null);
                    return;
                }
                // userGuid is overwritten before loadSecondOuList reads it. The caller's callback
                // is handed on, so it fires only when the second-level list request finishes.
                userGuid = contactInfo.get("userguid");
                loadSecondOuList(callback);
                // In server mode the unit name is not fetched here.
                if (localMode) {
                    loadOuInfo();
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                if (callback != null) {
                    callback.onFailure(code, msg, extra);
                }
            }
        });
    }

    public void loadSecondOuList(ResponseCallback resposeCallback) {
        Map<String, String> param = new HashMap<>();
        param.put("method", "getSecondOUList");
        // Uses the current userGuid, so a call made before a successful sync sends the constructor
        // value.
        param.put("userguid", userGuid);
        PluginRouter.getInstance().invoke(context, "contact.provider.localOperation", param, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject json) {
                // If infolist is absent, secondOuList becomes null. The local units carry nested
                // lists (OUBean), so only their text fields are kept.
                secondOuList = json.has("infolist") ? ContactModelImpl.toMapList(json.get("infolist")) : null;
                if (resposeCallback != null) {
                    resposeCallback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                if (resposeCallback != null) {
                    resposeCallback.onFailure(code, msg, extra);
                }
            }
        });
    }

    public void loadOuInfo() {
        // Needs loaded contactInfo and stops once fullOuName is set. A failed reply, or one
        // without fullouname, leaves it null, so a later call tries again.
        if (contactInfo != null && fullOuName == null) {
            Map<String, String> param = new HashMap<>();
            param.put("method", "getOUInfo");
            param.put("ouguid", contactInfo.get("ouguid"));
            // Follows the same mode switch as the other calls: the local or the server provider
            // operation.
            PluginRouter.getInstance().invoke(context, "contact", "provider", localMode ? "localOperation" : "serverOperation", param, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject json) {
                    if (json != null && json.has("fullouname")) {
                        fullOuName = json.get("fullouname").getAsString();
                    }
                }

                @Override
                public void onFailure(int code, String msg, JsonObject extra) {
                }
            });
        }
    }
}
