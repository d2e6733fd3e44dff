/*
 * Exposes server-side message operations to the plugin layer. invoke reads the request parameters
 * and picks a handler by the "method" value; each handler sends one MessageRepository request
 * through the default network transformer. Every observer forwards server errors unchanged to the
 * caller and passes success data through. Deleting by typeid, setting top or no-disturb, and
 * fetching enable-and-top also mirror the change into MessageDao. The latest-message request goes
 * to LastMessageCallback, which syncs the local database on this action's task runner, and push
 * registration starts or stops MessageMqttService.
 */
package app.message.action;

import android.content.Context;

import app.auth.refresh.NetworkTransformers;
import app.core.callback.ResponseCallback;
import app.base.executor.BackgroundExecutor;
import com.app.base.common.util.NumberUtil;
import com.mobile.plugin.BaseAction;
import app.message.db.MessageDao;
import app.message.repository.MessageRepository;
import com.app.base.net.observer.BaseDataObserver;

import com.quaralia.message.bean.MessageBean;
import com.quaralia.message.service.MessageMqttService;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * 服务器端相关接口内容
 */

public class ServerMessageAction extends BaseAction {

    /**
     * Executor used by LastMessageCallback for its database sync; it stays null until the first
     * latest-message response creates it.
     */
    public BackgroundExecutor taskRunner;

    /**
     * Static accessors let LastMessageCallback read and replace the executor; the setter returns
     * the executor it stored.
     */
    public static BackgroundExecutor getTaskRunner(ServerMessageAction action) {
        return action.taskRunner;
    }

    public static BackgroundExecutor setTaskRunner(ServerMessageAction action, BackgroundExecutor taskRunner) {
        action.taskRunner = taskRunner;
        return taskRunner;
    }

    /**
     * 删除某一条消息
     */
    public void deleteMessageByGuid(final String messageGuid, final ResponseCallback<JsonObject> callback) {
        // Only the server copy is deleted here; on success the local database is left as it is.
        if (checkNotNull(messageGuid, callback)) {
            MessageRepository
                    .deleteByGuids(new String[]{messageGuid})
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String message, JsonObject data) {
                            // Codes, messages and data from the server reach the caller unchanged;
                            // with a null callback the outcome is dropped. The other observers in
                            // this class follow the same pattern.
                            if (callback != null) callback.onFailure(code, message, data);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 根据typeid删除这一批消息
     */
    public void deleteMessagesByTypeId(final String typeId, final ResponseCallback<JsonObject> callback) {
        if (checkNotNull(typeId, callback)) {
            ((MessageRepository) null)
                    .deleteByTypeId(typeId)
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String message, JsonObject data) {
                            if (callback != null) callback.onFailure(code, message, data);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            // Local rows are removed only after the server call succeeds, so a
                            // failed request leaves them in place.
                            MessageDao.deleteByTypeId(typeId);
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 获取消息类型
     */
    public void getAllMessageTypes(final ResponseCallback<JsonObject> callback) {
        // 获取消息类型
        MessageRepository
                .getAllTypes()
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new BaseDataObserver<JsonObject>() {
                    @Override
                    public void onError(int code, String message, JsonObject data) {
                        if (callback != null) callback.onFailure(code, message, data);
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (callback != null) {
                            callback.onResponse(data);
                        }
                    }
                });
    }

    /**
     * 获取强提醒和置顶
     */
    public void getEnableAndTop(final String typeId, final ResponseCallback<JsonObject> callback) {
        // Only typeId is checked before the request is sent.
        if (checkNotNull(typeId, callback)) {
            ((MessageRepository) null)
                    .getEnableAndTop(typeId)
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String message, JsonObject data) {
                            if (callback != null) callback.onFailure(code, message, data);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            // The server's "info" object carries istop and isenable; both are
                            // written to the local row for the typeid in a single update.
                            JsonObject info = data.get("info").getAsJsonObject();
                            // The bean only holds the two parsed values for the update; it is
                            // neither stored nor returned.
                            MessageBean bean = new MessageBean();
                            if (info != null) {
                                bean.istop = info.get("istop").getAsInt();
                                bean.isenable = info.get("isenable").getAsInt();
                                MessageDao.updateTopAndEnable(typeId, bean.istop, bean.isenable);
                            }
                            if (callback != null) {
                                // The caller receives only the info object, not the whole
                                // response.
                                callback.onResponse(info);
                            }
                        }
                    });
        }
    }

    /**
     * 获取消息的历史记录
     */
    public void getHistoryMessages(final String typeId,
                                   final String currentPageIndex,
                                   final String pageSize,
                                   final ResponseCallback<JsonObject> callback) {
        // All three inputs must pass checkNotNull before any parsing happens.
        if (checkNotNull(typeId, callback) && checkNotNull(currentPageIndex, callback) && checkNotNull(pageSize, callback)) {
            // Both values are parsed with 0 as the fallback, which the range check below then
            // rejects.
            int size = NumberUtil.parseInt(pageSize, 0);
            int currentIndex = NumberUtil.parseInt(currentPageIndex, 0);
            // Pages count from 1: page "1" with size "20" is sent as (1, 20), while page "0" stops
            // here with dataError and no request is made.
            if (currentIndex < 1 || size < 1) {
                dataError(callback);
                return;
            }
            // The parsed integers, not the raw strings, are sent to the repository.
            MessageRepository
                    .getHistoryMessages(typeId, currentIndex, size)
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String message, JsonObject data) {
                            if (callback != null) callback.onFailure(code, message, data);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 按状态获取消息的历史记录
     */
    public void getHistoryMessagesByStatus(final String typeId,
                                           final String currentPageIndex,
                                           final String pageSize,
                                           final String status,
                                           final ResponseCallback<JsonObject> callback) {
        // status is not among the checked inputs; it may be absent, and it is parsed with 1 as the
        // fallback.
        if (checkNotNull(typeId, callback) && checkNotNull(currentPageIndex, callback) && checkNotNull(pageSize, callback)) {
            int size = NumberUtil.parseInt(pageSize, 0);
            int currentIndex = NumberUtil.parseInt(currentPageIndex, 0);
            int messageStatus = NumberUtil.parseInt(status, 1);  //默认传1
            if (currentIndex < 1 || size < 1) {
                dataError(callback);
                return;
            }
            // The parsed status is sent as the fourth argument, after page index and size.
            MessageRepository
                    .getHistoryMessagesByStatus(typeId, currentIndex, size, messageStatus)
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String message, JsonObject data) {
                            if (callback != null) callback.onFailure(code, message, data);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 获取最后一条消息
     */
    public void getLastMessage(final ResponseCallback<JsonObject> callback) {
        // LastMessageCallback stores the received list locally on this action's task runner before
        // answering the caller with the server payload.
        MessageRepository
                .getLastMessage()
                .compose(NetworkTransformers.applyDefault())
                .subscribe(new LastMessageCallback(this, callback));
    }

    @Override
    public void invoke(final Context context,
                       final Map<String, String> params,
                       final ResponseCallback<JsonObject> callback) {
        // Every parameter is read up front; a key missing from the map gives null, which is left
        // to the chosen handler's own checks.
        if (checkNotNull(params, callback)){
            String method = params.get("method");
            String typeId = params.get("typeid");
            String messageId = params.get("messageguid");
            String istop = params.get("istop");
            String currentPageIndex = params.get("currentpageindex");
            String pageSize = params.get("pagesize");
            String isNoDisturb = params.get("isnodisturb");
            String status = params.get("status");
            String deviceNumber = params.get("devicenumber");
            // The first eleven method names match case-insensitively; the last four
            // (getHistoryMsgByStatus, setStatusByMessageguid, setStatusByTypeid, updateDeviceNum)
            // must match exactly.
            if ("getLastMsg".equalsIgnoreCase(method)) {
                getLastMessage(callback);
            } else if ("deleteMsgByTypeId".equalsIgnoreCase(method)) {
                deleteMessagesByTypeId(typeId, callback);
            } else if ("setMsgTop".equalsIgnoreCase(method)) {
                setMessageTop(typeId, istop, callback);
            } else if ("getStatus".equalsIgnoreCase(method)) {
                getMessageStatus(messageId, callback);
            } else if ("getHistoryMsg".equalsIgnoreCase(method)) {
                getHistoryMessages(typeId, currentPageIndex, pageSize, callback);
            } else if ("getEnableAndTop".equalsIgnoreCase(method)) {
                getEnableAndTop(typeId, callback);
            } else if ("setMsgNoDisturb".equalsIgnoreCase(method)) {
                setMessageNoDisturb(typeId, isNoDisturb, callback);
            } else if ("deleteMsgByMsgGuid".equalsIgnoreCase(method)) {
                deleteMessageByGuid(messageId, callback);
            } else if ("registerMqttPush".equalsIgnoreCase(method)) {
                // Only the two push handlers use the Context.
                registerMqttPush(context, callback);
            } else if ("unRegisterMqttPush".equalsIgnoreCase(method)) {
                unregisterMqttPush(context, callback);
            } else if ("getAllMsgType".equalsIgnoreCase(method)) {
                getAllMessageTypes(callback);
            } else if ("getHistoryMsgByStatus".equals(method)) {
                getHistoryMessagesByStatus(typeId, currentPageIndex, pageSize, status, callback);
            } else if ("setStatusByMessageguid".equals(method)) {
                setStatusByMessageGuid(messageId, status, callback);
            } else if ("setStatusByTypeid".equals(method)) {
                setStatusByTypeId(typeId, status, callback);
            } else if ("updateDeviceNum".equals(method)) {
                updateDeviceNumber(deviceNumber, callback);
            } else {
                // Any other method name, or a missing one, is answered with dataError.
                dataError(callback);
            }
        }
    }

    /**
     * 获取消息状态
     */
    public void getMessageStatus(final String messageGuid, final ResponseCallback<JsonObject> callback) {
        // The status is queried by message guid and passed through without any local change.
        if (checkNotNull(messageGuid, callback)) {
            MessageRepository
                    .getMessageStatus(messageGuid)
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String message, JsonObject data) {
                            if (callback != null) callback.onFailure(code, message, data);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 注册消息推送
     */
    public void registerMqttPush(final Context context, final ResponseCallback<JsonObject> callback) {
        // The caller is answered with null data right after start returns, so the response carries
        // no connection result.
        MessageMqttService.start(context);
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    /**
     * 设置消息是否免打扰
     */
    public void setMessageNoDisturb(final String typeId, final String noDisturb,
                                    final ResponseCallback<JsonObject> callback) {
        // Only typeId is checked; noDisturb is sent and stored as given, even when it is null.
        if (checkNotNull(typeId, callback)) {
            ((MessageRepository) null)
                    .setMessageNoDisturb(typeId, noDisturb)
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String message, JsonObject data) {
                            if (callback != null) callback.onFailure(code, message, data);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            // The local row is updated only after the server accepts the change.
                            MessageDao.updateNoDisturb(typeId, noDisturb);
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 设置消息是否置顶
     */
    public void setMessageTop(final String typeId, final String isTop,
                              final ResponseCallback<JsonObject> callback) {
        // Both typeId and isTop must pass checkNotNull, unlike the no-disturb setter, which checks
        // only typeId.
        if (checkNotNull(typeId, callback) && checkNotNull(isTop, callback)) {
            ((MessageRepository) null)
                    .setMessageTop(typeId, isTop)
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String message, JsonObject data) {
                            if (callback != null) callback.onFailure(code, message, data);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            // The same isTop string that was sent to the server is written locally
                            // after success.
                            MessageDao.updateTop(typeId, isTop);
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 根据messageguid 更改消息状态
     */
    public void setStatusByMessageGuid(String messageGuid,
                                       String status,
                                       ResponseCallback<JsonObject> callback) {
        if (checkNotNull(messageGuid, callback)) {
            // Status is parsed with 1 as the fallback, matching setStatusByTypeId and
            // getHistoryMessagesByStatus.
            int messageStatus = NumberUtil.parseInt(status, 1);
            // Unlike the top and no-disturb setters, the status changes are not mirrored into
            // MessageDao.
            MessageRepository
                    .setStatusByMessageGuid(messageGuid, messageStatus)
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String message, JsonObject data) {
                            if (callback != null) callback.onFailure(code, message, data);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 根据typeid 更改消息状态
     */
    public void setStatusByTypeId(String typeId,
                                  String status,
                                  ResponseCallback<JsonObject> callback) {
        if (checkNotNull(typeId, callback)) {
            int messageStatus = NumberUtil.parseInt(status, 1);
            MessageRepository
                    .setStatusByTypeId(typeId, messageStatus)
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String message, JsonObject data) {
                            if (callback != null) callback.onFailure(code, message, data);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }

    /**
     * 取消注册消息推送
     */
    public void unregisterMqttPush(final Context context,
                                   final ResponseCallback<JsonObject> callback) {
        // Stops the service and answers with null at once, mirroring registerMqttPush.
        MessageMqttService.stop(context);
        if (callback != null) {
            callback.onResponse(null);
        }
    }

    /**
     * 更新设备号
     */
    public void updateDeviceNumber(String deviceNumber, ResponseCallback<JsonObject> callback) {
        // The device number is sent as given once it passes checkNotNull, and the response is
        // passed through unchanged.
        if (checkNotNull(deviceNumber, callback)) {
            MessageRepository
                    .updateDeviceNumber(deviceNumber)
                    .compose(NetworkTransformers.applyDefault())
                    .subscribe(new BaseDataObserver<JsonObject>() {
                        @Override
                        public void onError(int code, String message, JsonObject data) {
                            if (callback != null) callback.onFailure(code, message, data);
                        }

                        @Override
                        public void onSuccess(JsonObject data) {
                            if (callback != null) {
                                callback.onResponse(data);
                            }
                        }
                    });
        }
    }
}
