/*
 * Handles the server's latest-message response. On success it parses the "infolist" array on the
 * owning ServerMessageAction's background executor. For each entry with no "isenable" key, it
 * copies that value from the local record with the same typeid, then stores the list in the local
 * database. The caller is answered through SyncResultCallback with the server payload as received,
 * not with the rebuilt object the task returns. Errors pass straight through.
 */
package app.message.action;

import app.core.callback.ResponseCallback;
import app.base.executor.BackgroundExecutor;
import app.message.db.MessageDao;
import com.app.base.net.observer.BaseDataObserver;

import com.quaralia.message.bean.MessageBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LastMessageCallback extends BaseDataObserver<JsonObject> {
    public final ResponseCallback<JsonObject> callback;
    @Override
    public void onError(int i, String s, JsonObject jsonObject) {
        if (callback != null) callback.onFailure(i, s, jsonObject);
    }

    public final ServerMessageAction serverAction;

    public LastMessageCallback(ServerMessageAction serverAction, ResponseCallback<JsonObject> callback) {
        this.serverAction = serverAction;
        this.callback = callback;
    }

    @Override
    public void onSuccess(final JsonObject messages) {
        // The executor is created lazily and stored on the ServerMessageAction, so later responses
        // for the same action reuse it.
        if (ServerMessageAction.getTaskRunner(serverAction) == null) {
            ServerMessageAction.setTaskRunner(serverAction, new BackgroundExecutor());
        }
        ServerMessageAction.getTaskRunner(serverAction).execute(
                new Callable<JsonObject>() {
                    @Override
                    public JsonObject call() throws Exception {
                        if (messages != null) {
                            List<MessageBean> msgList = new ArrayList<>();
                            // A missing "infolist" makes get return null, so the task throws;
                            // SyncResultCallback then still answers with the server payload. A
                            // value that is not an array leaves the list empty, and the empty list
                            // is still saved.
                            if(messages.get("infolist").isJsonArray()) {
                                JsonArray infolist = messages.getAsJsonArray("infolist");
                                for (JsonElement json : infolist) {
                                    MessageBean messageBean = new Gson().fromJson(json, MessageBean.class);
                                    // Only entries without an "isenable" key take the stored
                                    // value; if no local row exists for the typeid, the parsed
                                    // value is kept.
                                    if (!json.getAsJsonObject().has("isenable")) {
                                        MessageBean msg = MessageDao.getMessageByTypeId(messageBean.typeid);
                                        if (msg != null) {
                                            messageBean.isenable = msg.isenable;
                                        }
                                }
                                msgList.add(messageBean);
                                }
                            }
                        //存储到数据库
                        MessageDao.saveTypeMessages(msgList);
                        JsonObject jsonObject = new JsonObject();
                        JsonElement jsonElement = new Gson().toJsonTree(msgList);
                        jsonObject.add("infolist", jsonElement);
                        return jsonObject;
                    } else {
                        // A null payload is returned as is, and nothing is written to the
                        // database.
                        return messages;
                    }
                    }
                }, new SyncResultCallback(this, messages));

    }
}
