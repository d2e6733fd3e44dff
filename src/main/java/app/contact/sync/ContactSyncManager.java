/*
 * Pulls the organization tree and the user directory from the server and stores them through
 * ContactDao, either as a full reload or as the changes since the last stored sync time. startSync
 * claims the running flag and picks the mode, and each step then chains into the next: the full
 * path fetches all OUs and then pages through users, while the incremental path fetches changed
 * OUs and then changed users. Network calls go through SimpleRequest, and parsing and saving run
 * on two lazily created BackgroundExecutors. Every failure clears running and calls
 * callback.onFailure, and only a completed user step saves the sync time and URL and calls
 * callback.onResponse(null).
 */
package app.contact.sync;

import android.content.Context;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import app.base.ConfigStore;
import app.base.task.TaskCallback;
import app.base.executor.BackgroundExecutor;
import com.app.base.common.util.DateUtils;
import app.api.ApiClient;
import app.contact.db.ContactDao;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.contact.bean.UserDetailBean;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;

import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;

public class ContactSyncManager {

    /**
     * Receives the outcome of a run, onResponse(null) on completion or onFailure with a code and
     * message; may be null.
     */
    public ResponseCallback callback;
    /**
     * True from startSync until a step fails or the user step finishes; while it is set, startSync
     * refuses and setFullSync is ignored.
     */
    public boolean running;
    /**
     * Read both when choosing the first step and when choosing the step after the OU response, so
     * it must stay fixed for a whole run.
     */
    public boolean fullSync;
    /**
     * Sent as the cutoff for the changed-OU and changed-user requests; an empty value forces a
     * full sync.
     */
    public String lastSyncTime;
    public String lastSyncUrl;
    /**
     * One-based page of the full user download; reset to 1 at start, on completion and on a
     * user-step failure.
     */
    public int pageIndex = 1;
    /**
     * Page size for getUsers and the threshold for requesting another page.
     */
    public int pageSize = 500;
    public Gson gson;

    /**
     * Each call is kept so the next run of the same step can cancel it first.
     */
    public Call<ResponseBody> orgSyncCall;
    public Call<ResponseBody> userSyncCall;
    public Call<ResponseBody> groupSyncCall;
    public Call<ResponseBody> recentSyncCall;

    /**
     * Separate executors for the OU and user steps, each created on first use.
     */
    public BackgroundExecutor orgTaskRunner;
    public BackgroundExecutor userTaskRunner;

    public ContactSyncManager() {
        fullSync = false;
        running = false;
        // Both values are written by saveSyncState and decide in startSync whether the next run
        // must be full.
        lastSyncTime = ConfigStore.INSTANCE.getString("key_lastSynTime");
        lastSyncUrl = ConfigStore.INSTANCE.getString("key_lastSynURL");
        gson = new Gson();
    }

    public boolean isRunning() {
        return running;
    }

    public void setFullSync(boolean full) {
        // Ignored during a run, because the steps read fullSync to choose what comes next.
        if (!running) {
            fullSync = full;
        }
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public void startSync(Context ctx) {
        // A second start during a run fails at once through the callback instead of starting a
        // parallel run.
        if (running) {
            if (callback != null) {
                callback.onFailure(-1, "正在同步...", null);
            }
            return;
        }
        running = true;
        // A full sync is forced when no sync time is stored, or when the stored rest URL
        // differs from the current one.
        fullSync = fullSync || TextUtils.isEmpty(lastSyncTime) || !lastSyncUrl.equals(ServiceRegistry.requireService(ICommonInfoProvider.class).getRestUrl());
        // Every run starts the user download at page 1.
        pageIndex = 1;
        beginSyncSteps(ctx);
    }

    public final void beginSyncSteps(Context context) {
        // Full runs begin with all OUs (step 1) and incremental runs with changed OUs (step 3);
        // both then lead to a user step.
        dispatchSyncStep(context, fullSync ? 1 : 3);
        ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        String chatModule = null;
        // The chat module's group sync is requested right after the first step is dispatched,
        // without waiting for it; "fastmsg" wins when both features are on, and with neither no
        // call is made.
        if (commonInfoProvider.isFeatureEnabled("fastmsg")) {
            chatModule = "fastmsg";
        } else if (commonInfoProvider.isFeatureEnabled("qim")) {
            chatModule = "qim";
        }
        if (chatModule != null) {
            PluginRouter
                    .getInstance()
                    .invoke(context, chatModule, "provider", "synGroups", null);
        }
    }

    /**
     * Steps: 0 paged users, 1 all OUs, 2 changed users, 3 changed OUs; any other number does
     * nothing.
     */
    public final void dispatchSyncStep(Context context, int step) {
        switch (step) {
            case 0:
                syncUsers(context);
                break;
            case 1:
                syncOrgs(context);
                break;
            case 2:
                syncRecentContacts(context);
                break;
            case 3:
                syncGroups(context);
                break;
        }
    }

    public void syncOrgs(final Context context) {
        if (orgSyncCall != null) {
            orgSyncCall.cancel();
        }

        // If ApiClient gives no call, the run ends here with a failure, as in the other three
        // steps.
        orgSyncCall = ApiClient.getAllOUs();

        if (orgSyncCall == null) {
            running = false;
            if (callback != null) {
                callback.onFailure(-1, "同步失败", null);
            }
            return;
        }

        executeOrgRequest(context, orgSyncCall);
    }

    public void syncUsers(final Context context) {
        if (userSyncCall != null) {
            userSyncCall.cancel();
        }

        userSyncCall = ApiClient.getUsers(pageIndex, pageSize);

        if (userSyncCall == null) {
            running = false;
            if (callback != null) {
                callback.onFailure(-1, "同步失败", null);
            }
            return;
        }

        executeUserRequest(context, userSyncCall);
    }

    public void syncGroups(final Context context) {
        if (groupSyncCall != null) {
            groupSyncCall.cancel();
        }

        // This asks for OUs changed since lastSyncTime, and its response goes through the OU
        // handler.
        groupSyncCall = ApiClient.getChangedOUs(lastSyncTime);

        if (groupSyncCall == null) {
            running = false;
            if (callback != null) {
                callback.onFailure(-1, "同步失败", null);
            }
            return;
        }

        executeOrgRequest(context, groupSyncCall);
    }

    public void syncRecentContacts(final Context context) {
        if (recentSyncCall != null) {
            recentSyncCall.cancel();
        }

        // Asks for users changed since lastSyncTime; the response goes through the same user
        // handler as the paged download.
        recentSyncCall = ApiClient.getChangedUsers(lastSyncTime);

        if (recentSyncCall == null) {
            running = false;
            if (callback != null) {
                callback.onFailure(-1, "同步失败", null);
            }
            return;
        }

        executeUserRequest(context, recentSyncCall);
    }

    public final void executeOrgRequest(final Context context, Call<ResponseBody> request) {
        // A clone is sent, as a Retrofit Call can be executed only once.
        new SimpleRequest(context, request.clone(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                handleOrgResponse(context, json);
            }

            @Override
            public void onFailure(int code, String info, JsonObject error) {
                // A network failure ends the run and passes the code, message and data to the
                // callback unchanged.
                running = false;
                if (callback != null) {
                    callback.onFailure(code, info, error);
                }
            }
        }).call();
    }

    public final void executeUserRequest(final Context context, Call<ResponseBody> request) {
        // Sends the stored call itself, not a clone.
        new SimpleRequest(context, request, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject json) {
                handleUserResponse(context, json);
            }

            @Override
            public void onFailure(int code, String info, JsonObject error) {
                running = false;
                if (callback != null) {
                    callback.onFailure(code, info, error);
                }
            }
        }).call();
    }

    public void handleOrgResponse(final Context context, final JsonObject json) {
        if (orgTaskRunner == null) {
            orgTaskRunner = new BackgroundExecutor();
        }

        orgTaskRunner.execute(new Callable() {
            @Override
            public Object call() throws Exception {
                // An "oulist" array is a full list, so every stored OU is deleted and replaced;
                // otherwise the response must hold all of "add", "update" and "delete" or the step
                // fails.
                if (!json.has("oulist") || !(json.get("oulist") instanceof JsonArray)) {
                    if (!json.has("add") || !json.has("update") || !json.has("delete")) {
                        return false;
                    }

                    try {
                        List<OUBean> inserts = gson.fromJson(json.get("add").getAsJsonArray(), new TypeToken<List<OUBean>>(){}.getType());
                        List<OUBean> updates = gson.fromJson(json.get("update").getAsJsonArray(), new TypeToken<List<OUBean>>(){}.getType());
                        List<OUBean> deletes = gson.fromJson(json.get("delete").getAsJsonArray(), new TypeToken<List<OUBean>>(){}.getType());
                        ContactDao.saveOUs(inserts, updates, deletes);
                    } catch (Exception ex) {
                        // A parse error in any of the three arrays fails the step before saveOUs
                        // is called.
                        ex.printStackTrace();
                        return false;
                    }
                } else {
                    ContactDao.deleteAllOUs();
                    List<OUBean> values = gson.fromJson(json.get("oulist").getAsJsonArray(), new TypeToken<List<OUBean>>(){}.getType());
                    ContactDao.saveOUs(values, null, null);
                }
                return true;
            }
        }, new TaskCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success) {
                    // Full runs continue with the paged user download (step 0), incremental runs
                    // with changed users (step 2).
                    dispatchSyncStep(context, !fullSync ? 2 : 0);
                } else {
                    running = false;
                    if (callback != null) {
                        callback.onFailure(-1, "部门信息异常", null);
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A thrown exception is handled like a false result.
                onSuccess(false);
            }
        });
    }

    public void handleUserResponse(final Context context, final JsonObject json) {
        if (userTaskRunner == null) {
            userTaskRunner = new BackgroundExecutor();
        }

        // Result: 1 finished, 0 next page requested, -1 failed
        userTaskRunner.execute(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Unlike the OU handler, a response with neither "userlist" nor all three change
                // arrays counts as finished, with nothing saved.
                if (!json.has("userlist")) {
                    if (!json.has("add") || !json.has("update") || !json.has("delete")) {
                        return 1;
                    }

                    try {
                        // Ids are copied into the JSON before parsing so the beans pick up
                        // "sequenceid".
                        copySequenceIds(json, "add");
                        copySequenceIds(json, "update");
                        copySequenceIds(json, "delete");
                        List<UserDetailBean> adds = gson.fromJson(json.get("add").getAsJsonArray(), new TypeToken<List<UserDetailBean>>(){}.getType());
                        List<UserDetailBean> updates = gson.fromJson(json.get("update").getAsJsonArray(), new TypeToken<List<UserDetailBean>>(){}.getType());
                        List<UserDetailBean> deletes = gson.fromJson(json.get("delete").getAsJsonArray(), new TypeToken<List<UserDetailBean>>(){}.getType());
                        ContactDao.saveUsers(adds, updates, deletes);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return -1;
                    }
                } else if (json.get("userlist") instanceof JsonArray) {
                    copySequenceIds(json, "userlist");
                    List<UserDetailBean> values = gson.fromJson(json.get("userlist").getAsJsonArray(), new TypeToken<List<UserDetailBean>>(){}.getType());
                    ContactDao.saveUsers(values, null, null);

                    // With pageSize 500, a page of 500 users requests page 2, while a page of 120
                    // ends the download.
                    if (values.size() >= pageSize) {
                        pageIndex++;
                        // The next page is dispatched from inside the callable, and 0 makes
                        // onSuccess do nothing, so running stays true until a later page finishes
                        // or fails.
                        dispatchSyncStep(context, 0);
                        return 0;
                    }
                }
                return 1;
            }
        }, new TaskCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (result == 1) {
                    running = false;
                    // Cleared so the next run is incremental unless the stored time or URL forces
                    // a full one.
                    fullSync = false;
                    pageIndex = 1;
                    saveSyncState();

                    if (callback != null) {
                        callback.onResponse(null);
                    }
                } else if (result == -1) {
                    running = false;
                    // fullSync is left as it was, so a failed full run is repeated in full.
                    pageIndex = 1;
                    if (callback != null) {
                        callback.onFailure(-1, "人员信息异常", null);
                    }
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A thrown exception is handled like a -1 result.
                onSuccess(-1);
            }
        });
    }

    /**
     * Only applies with the "ccim" feature. It writes each entry's ccworksequenceid into its
     * "sequenceid", in place. Entries that are not objects, and null ids, are skipped.
     */
    public final void copySequenceIds(JsonObject json, String key) {
        ICommonInfoProvider commonInfoProvider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        if (!commonInfoProvider.isFeatureEnabled("ccim")) {
            return;
        }

        if (!(json.get(key) instanceof JsonArray)) {
            return;
        }

        JsonArray array = (JsonArray) json.get(key);
        for (int i = 0; i < array.size(); ++i) {
            if (!(array.get(i) instanceof JsonObject)) {
                continue;
            }

            JsonObject jo = array.get(i).getAsJsonObject();

            if (!jo.has("ccworksequenceid") || jo.get("ccworksequenceid").isJsonNull()) {
                continue;
            }

            // Overwrites any "sequenceid" the entry already has.
            jo.addProperty("sequenceid", jo.get("ccworksequenceid").getAsString());
        }
    }

    /**
     * Saves the time and rest URL under the keys the constructor reads back. These decide
     * whether the next sync is full.
     */
    public final void saveSyncState() {
        // This time becomes the cutoff for the next incremental OU and user requests.
        lastSyncTime = DateUtils.now();
        lastSyncUrl = ServiceRegistry.requireService(ICommonInfoProvider.class).getRestUrl();

        ConfigStore.INSTANCE.putString("key_lastSynTime", lastSyncTime);
        ConfigStore.INSTANCE.putString("key_lastSynURL", lastSyncUrl);
    }
}
