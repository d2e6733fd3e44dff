/*
 * Serves local-database requests chosen by the "method" parameter. invoke runs the chosen lookup
 * on a lazily created background executor and hands the resulting JSON to the caller on success.
 * "getLastMsg" returns every stored message under "infolist", "getMsgWithTypeid" returns one
 * message object, and "disconnectDb" closes the database and returns an empty object. The shared
 * Gson instance is created only in invoke, so the lookup methods rely on invoke having run at
 * least once.
 */
package app.message.action;

import android.content.Context;
import android.text.TextUtils;

import app.base.executor.BackgroundExecutor;
import app.core.callback.ResponseCallback;
import app.base.task.TaskCallback;
import com.mobile.plugin.BaseAction;
import app.message.db.DatabaseManager;
import app.message.db.MessageDao;

import com.quaralia.message.bean.MessageBean;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 本地消息模块独有的action
 */
public class LocalMessageAction extends BaseAction {

    /**
     * Created on the first invoke whose params pass the check, and reused by later calls on this
     * action.
     */
    public BackgroundExecutor taskRunner;
    public Gson gson;

    @Override
    public void invoke(final Context context, final Map<String, String> params,
                       final ResponseCallback<JsonObject> callback) {
        if (gson == null) {
            gson = new Gson();
        }
        // The task only starts when BaseAction.checkNotNull accepts the params map.
        if (checkNotNull(params, callback)) {
            if (taskRunner == null) {
                taskRunner = new BackgroundExecutor();
            }
            taskRunner.execute(new Callable<JsonObject>() {
                        @Override
                        public JsonObject call() throws Exception {
                            String method = params.get("method");
                            String typeId = params.get("typeid");
                            JsonObject result = null;
                            // Method names match case-insensitively; an unknown name leaves the
                            // result null.
                            if ("getLastMsg".equalsIgnoreCase(method)) {
                                result = getLastMessages();
                            } else if ("getMsgWithTypeid".equalsIgnoreCase(method)) {
                                result = getMessageByTypeId(typeId);
                            } else if ("disconnectDb".equalsIgnoreCase(method)) {
                                result = disconnectDatabase();
                            }

                            return result;
                        }
                    },
                    new TaskCallback<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject result) {
                            // A null result, from an unknown method or a typeid with no stored
                            // message, goes through checkNotNull, and onResponse is only called
                            // when that check returns true.
                            if (checkNotNull(result, callback)) {
                                if (callback != null) {
                                    callback.onResponse(result);
                                }
                            }
                        }

                        @Override
                        public void onFailed(Throwable e) {
                            if(callback != null){
                                // Any exception thrown by the task is reported as code -1 with a
                                // fixed message and no data; the exception itself is not passed
                                // on.
                                callback.onFailure(-1,"调用失败",null);
                            }
                        }
                    });
        }
    }

    public JsonObject disconnectDatabase(){
        DatabaseManager.disconnect();
        // An empty object is returned rather than null, so the caller gets a non-null result after
        // the disconnect.
        return new JsonObject();
    }

    /**
     * 获取本地所有的信息
     */
    public JsonObject getLastMessages() {
        JsonObject returnJson = new JsonObject();
        List<MessageBean> allMessages = MessageDao.getAllMessages();
        JsonElement element = gson.toJsonTree(allMessages);
        returnJson.add("infolist", element);
        return returnJson;
    }

    /**
     * 获取某一typeid下的消息
     */
    public JsonObject getMessageByTypeId(String typeId) {
        // An empty or null typeid and a missing row both lead to the null return below.
        if (!TextUtils.isEmpty(typeId)) {
            MessageBean bean = MessageDao.getMessageByTypeId(typeId);
            if (bean != null) {
                return gson.toJsonTree(bean).getAsJsonObject();
            }
        }
        return null;
    }

}
