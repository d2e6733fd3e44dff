/*
 * Turns calls of the records action into RecordsModel items on a queue that one RecordsUploader
 * thread reads. invoke checks the method and its parameters, queues the item, makes sure the
 * uploader exists and wakes it, and then answers with an empty JSON object. That answer only means
 * the item was queued, not that it was written or uploaded. The uploader is created once, on the
 * first accepted call, with the platform url read at that moment.
 */
package com.quaralia.dailyrecords.action;

import android.content.Context;
import android.text.TextUtils;

import app.core.callback.ResponseCallback;
import app.records.RecordsUploader;
import app.service.ServiceRegistry;
import com.app.base.common.util.NumberUtil;
import com.google.gson.JsonObject;
import com.mobile.plugin.BaseAction;
import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.dailyrecords.model.RecordsModel;
import com.quaralia.dailyrecords.model.WriteAction;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 日志记录（dailyrecords.provider.localOperation）：method "write" {type, log} 把一条记录交给
 * 记录线程；"flush" 把记录写入文件（超过大小即上传），"upload" 上传以前未传成功的文件。
 * 记录线程在第一次调用时启动，上传到当时的平台地址。
 */
public class LocalOperationAction extends BaseAction {

    /**
     * 记录定时写入文件的间隔（秒）
     */
    public static final long UPLOAD_TIME = 60;

    /**
     * 记录文件超过该大小（字节）即上传
     */
    public static final long MAX_FILE = 100 * 1024;

    /**
     * The uploader is built with this same queue instance, so items added here are the ones the
     * thread reads.
     */
    public final ConcurrentLinkedQueue<RecordsModel> queue = new ConcurrentLinkedQueue<>();

    public RecordsUploader uploader;

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) {
            return;
        }
        String method = params.get("method");
        RecordsModel model;
        if ("write".equals(method)) {
            // A missing or empty log is rejected before anything is queued.
            if (TextUtils.isEmpty(params.get("log"))) {
                dataError(callback);
                return;
            }
            // A type that is missing or not a number becomes 0, and typeName stays null, so writes
            // from here never name a custom type.
            model = new RecordsModel(RecordsModel.Action.WRITE,
                    new WriteAction(NumberUtil.parseInt(params.get("type"), 0), params.get("log"), null));
        } else if ("flush".equals(method)) {
            model = new RecordsModel(RecordsModel.Action.FLUSH, null);
        } else if ("upload".equals(method)) {
            model = new RecordsModel(RecordsModel.Action.UPLOAD, null);
        } else {
            if (callback != null) {
                // Unknown methods, including a missing one, fail with code -1 and queue nothing.
                callback.onFailure(-1, "未找到方法：" + method, null);
            }
            return;
        }
        // The item is queued before the wake-up, so the thread finds it when it runs.
        queue.add(model);
        startUploader().wakeUp();
        if (callback != null) {
            callback.onResponse(new JsonObject());
        }
    }

    /**
     * synchronized so that concurrent first calls create and start only one thread.
     */
    public synchronized RecordsUploader startUploader() {
        if (uploader == null) {
            String url = ServiceRegistry.requireService(ICommonInfoProvider.class).getPlatformUrl();
            if (url != null && !url.endsWith("/")) {
                url += "/";
            }
            uploader = new RecordsUploader(queue, new RecordsConfig(url + "dailyrecords/uploaderrorlog", UPLOAD_TIME, MAX_FILE));
            // As a daemon, the thread does not keep the process alive.
            uploader.setDaemon(true);
            uploader.start();
        }
        return uploader;
    }
}
