/*
 * Buffers log records in a JsonObject, then persists and uploads them on its own thread. Producers
 * add RecordsModel items to the shared queue and call wakeUp; run() drains the queue, turning
 * WRITE into changes to records, UPLOAD into a retry of saved files and FLUSH into flushRecords. A
 * timer started in run() also flushes every config.mUploadTime seconds, and both paths hold lock
 * so records is not changed mid-write. Once records.log passes config.mMaxFile bytes it moves into
 * the failed directory and is uploaded; success deletes the file and stores the time that run()
 * checks at start.
 */
package app.records;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.base.ConfigStore;
import app.base.util.FileSizeUtils;
import app.media.DeviceOs;
import app.media.DeviceUtil;
import com.app.base.common.util.NumberUtil;
import com.app.base.net.observer.BaseDataObserver;
import app.logging.Logger;
import app.service.ServiceRegistry;

import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.dailyrecords.model.RecordsModel;
import com.quaralia.dailyrecords.model.WriteAction;
import com.quaralia.dailyrecords.provider.IDailyRecordServiceProvider;
import com.quaralia.dailyrecords.restapi.UploadApiCall;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RecordsUploader extends Thread {
    /**
     * Both directories are built when the class loads, so an application must already be
     * registered with ApplicationHolder by then.
     */
    public static final String recordsDir = ApplicationHolder.requireApplication().getFilesDir().getAbsolutePath() + File.separator + "dailyRecords";
    public static final String failedDir = ApplicationHolder.requireApplication().getFilesDir().getAbsolutePath() + File.separator + "dailyRecordsFail";
    /**
     * May be null; writeRecord checks it before asking the provider to take over a write.
     */
    public final IDailyRecordServiceProvider serviceProvider = ServiceRegistry.findService(IDailyRecordServiceProvider.class);
    /**
     * Shared with producers; only run() polls it, while other threads offer items and then call
     * wakeUp.
     */
    public final ConcurrentLinkedQueue<RecordsModel> queue;
    public final RecordsConfig config;
    public File logFile;
    /**
     * In-memory records since the last size rollover; keys are record types holding either count
     * maps (mp, h5) or arrays of JSON objects.
     */
    public JsonObject records;
    public final Gson gson;
    /**
     * Guards records and lastFlushTime between the run loop and the interval flush task.
     */
    public final Object lock = new Object();
    // 为 false 时表示线程正在等待新的记录
    public volatile boolean waiting;
    public volatile boolean running = true;
    /**
     * Stays 0 until the first timer tick, so a write before that makes "during" equal to the
     * current epoch milliseconds.
     */
    public long lastFlushTime = 0;
    /**
     * Read once in run(), so setMaxAgeDays only takes effect if it is called before start().
     */
    public float maxAgeDays = 7;

    public RecordsUploader(ConcurrentLinkedQueue<RecordsModel> queue, RecordsConfig config) {
        this.queue = queue;
        this.config = config;
        records = new JsonObject();
        gson = new Gson();
    }

    public static String getRecordsDir() {
        return recordsDir;
    }

    /**
     * UPLOAD only runs when getNetworkStatus returns 1; any other status skips the retry until the
     * next UPLOAD request.
     */
    public final void handleModel(RecordsModel model) {
        if (model == null || !model.isValid()) {
            return;
        }
        if (model.action == RecordsModel.Action.WRITE) {
            writeRecord(model.writeAction);
        } else if (model.action == RecordsModel.Action.UPLOAD) {
            if (DeviceUtil.getNetworkStatus(ApplicationHolder.requireApplication()) == 1) {
                uploadFailedRecords();
            }
        } else if (model.action == RecordsModel.Action.FLUSH) {
            flushRecords();
        }
    }

    /**
     * Runs under lock from the run loop; every branch mutates the shared records object, which is
     * written out only on flush.
     */
    public final void writeRecord(WriteAction writeAction) {
        if (logFile == null) {
            logFile = new File(recordsDir);
        }

        if (serviceProvider != null && serviceProvider.overrideRecordWriting(records, writeAction)) {
            return;
        }

        // Set before the flag switch, so it is refreshed even when the flag matches no branch and
        // nothing else is recorded.
        records.addProperty("during", String.valueOf(System.currentTimeMillis() - lastFlushTime));

        switch (writeAction.flag) {
            // Flags 1 and 2 keep per-message counts instead of appending, so repeated messages do
            // not grow the file.
            case 1:
                countRecord("mp", writeAction.log);
                Logger.logError("EptRecord___mp", () -> writeAction.log);
                break;
            case 2:
                countRecord("h5", writeAction.log);
                Logger.logError("EptRecord___h5", () -> writeAction.log);
                break;
            case 3:
                // Only http records are enriched with device and network fields before being
                // stored.
                appendRecord("http", buildPayload(writeAction.log).toString());
                Logger.logError("EptRecord___http", () -> writeAction.log);
                break;
            case 4:
                appendRecord("ejsapi", writeAction.log);
                Logger.logError("EptRecord___ejsapi", () -> writeAction.log);
                break;
            case 5:
                appendRecord("net", writeAction.log);
                Logger.logError("EptRecord___net", () -> writeAction.log);
                break;
            case 6:
                appendRecord("useractivity", writeAction.log);
                Logger.logError("EptRecord___useractivity", () -> writeAction.log);
                break;
            // Page records (7 and 8) are stored without an error log line.
            case 7:
                appendPageRecord("mp_pagerecord", writeAction.log);
                break;
            case 8:
                appendPageRecord("h5_pagerecord", writeAction.log);
                break;
            default:
                // Flags above 8 need a typeName, which becomes the array key; flags at or below 0,
                // or custom flags with an empty name, record nothing.
                if (writeAction.flag > 8 && !TextUtils.isEmpty(writeAction.typeName)) {
                    appendArrayRecord(writeAction.typeName, writeAction.log);
                    Logger.logError("EptRecord___custom_" + writeAction.typeName, () -> writeAction.log);
                }
        }
    }

    /**
     * The log must parse as a JSON object; otherwise Gson throws, and in the run loop that
     * exception is caught and printed.
     */
    public final JsonObject buildPayload(String log) {
        JsonObject payload = gson.fromJson(log, JsonObject.class);
        payload.addProperty("deviceid", DeviceUtil.getDeviceId(ApplicationHolder.requireApplication()));
        payload.addProperty("devicemodel", android.os.Build.MODEL);
        payload.addProperty("devicename", android.os.Build.DEVICE);
        payload.addProperty("manufacturer", android.os.Build.MANUFACTURER);
        payload.addProperty("systemversion", String.valueOf(android.os.Build.VERSION.SDK_INT));
        payload.addProperty("systemname", DeviceOs.isHarmonyOs() ? "HarmonyOS" : "Android");
        String appVersion;
        try {
            appVersion = ApplicationHolder.requireApplication().getPackageManager().getPackageInfo(ApplicationHolder.requireApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A fixed fallback version string is reported when the package lookup fails.
            appVersion = "2.3.1";
        }
        payload.addProperty("appversion", appVersion);
        payload.addProperty("platform", ServiceRegistry.requireService(ICommonInfoProvider.class).getPlatform());
        payload.addProperty("title", ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("userguid"));
        payload.addProperty("flag", "android");

        int revType = DeviceUtil.getOperatorType(ApplicationHolder.requireApplication());
        int netType = DeviceUtil.getNetworkType(ApplicationHolder.requireApplication());
        // A status of -1 takes precedence; net type 1 maps to "0" no matter the operator.
        // Otherwise the operator picks a pair and the net type picks within it: operator 1 with
        // net type 3 gives "3", operator 2 with net type 5 gives "6", and any operator other than
        // 0, 1 or 2 gives "-1".
        if (DeviceUtil.getNetworkStatus(ApplicationHolder.requireApplication()) == -1) {
            payload.addProperty("networkaccessmode", "-1");
        } else if (netType == 1) {
            payload.addProperty("networkaccessmode", "0");
        } else {
            switch (revType) {
                case 0:
                    switch (netType) {
                        case 2:
                        case 3:
                        case 4:
                            payload.addProperty("networkaccessmode", "1");
                            break;
                        default:
                            payload.addProperty("networkaccessmode", "2");
                    }
                    break;
                case 1:
                    switch (netType) {
                        case 2:
                        case 3:
                        case 4:
                            payload.addProperty("networkaccessmode", "3");
                            break;
                        default:
                            payload.addProperty("networkaccessmode", "4");
                    }
                    break;
                case 2:
                    switch (netType) {
                        case 2:
                        case 3:
                        case 4:
                            payload.addProperty("networkaccessmode", "5");
                            break;
                        default:
                            payload.addProperty("networkaccessmode", "6");
                    }
                    break;
                default:
                    payload.addProperty("networkaccessmode", "-1");
            }
        }

        return payload;
    }

    /**
     * Notifies only when waiting is false, which run() sets just before lock.wait(); since run()
     * holds lock at all other times, this block can only enter while the loop waits or between
     * iterations.
     */
    public void wakeUp() {
        if (!waiting)
            synchronized (lock) {
                lock.notify();
            }
    }

    public void setMaxAgeDays(float days) {
        maxAgeDays = days;
    }

    /**
     * Lets callers react to the asynchronous outcome of uploadFile; either method runs on the
     * observer's thread, not the caller's.
     */
    public interface UploadCallback {
        void onSuccess2();

        void onFailure();
    }

    /**
     * Uploads every file left in the failed directory, stopping the loop once three failures have
     * been counted by the callbacks.
     */
    public final void uploadFailedRecords() {
        File failedDirectory = new File(failedDir);
        AtomicInteger failureCount = new AtomicInteger(0);
        if (failedDirectory.exists()) {
            File[] files = failedDirectory.listFiles();

            for (File file : files) {
                // 上传日志失败次数限制
                if (failureCount.get() == 3) {
                    return;
                }
                uploadFile(file, new UploadCallback() {
                    @Override
                    public void onSuccess2() {

                    }

                    @Override
                    public void onFailure() {
                        failureCount.addAndGet(1);
                    }
                });
            }
        }
    }

    /**
     * Both outcomes refresh the random key after the request; only success deletes the file and
     * records the upload time, so a failed file stays for a later retry.
     */
    public final void uploadFile(File file, UploadCallback callback) {
        UploadApiCall.uploaderrorlog(config.mUploadUrl, file).subscribe(new BaseDataObserver<JsonObject>() {
            @Override
            public void onError(int errorCode, String errorMessage, JsonObject jsonObject) {
                UploadApiCall.updateRandomKey();
                Logger.logDebug("EptRecord", () -> "上传文件失败");
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(JsonObject jsonObject) {
                Logger.logDebug("EptRecord", () -> "上传文件成功");
                UploadApiCall.updateRandomKey();
                FileSizeUtils.delete(file);
                // This timestamp is what run() compares against maxAgeDays on the next start.
                ConfigStore.INSTANCE.putString("dailyRecordsUploadTimeKey", String.valueOf(System.currentTimeMillis()));
                if (callback != null) {
                    callback.onSuccess2();
                }
            }
        });
    }

    @Override
    public void run() {
        super.run();

        // 读取上次上传文件的时间并决定如何操作
        String lastUploadTimeString = ConfigStore.INSTANCE.getString("dailyRecordsUploadTimeKey");
        long currentTime = System.currentTimeMillis();
        long lastUploadTime;

        // A first run stores the current time, so no retry happens until maxAgeDays has passed
        // from now; an unparseable value behaves the same but is not stored.
        if (TextUtils.isEmpty(lastUploadTimeString)) {
            ConfigStore.INSTANCE.putString("dailyRecordsUploadTimeKey", String.valueOf(currentTime));
            lastUploadTime = currentTime;
        } else {
            try {
                lastUploadTime = Long.parseLong(lastUploadTimeString);
            } catch (Exception e) {
                e.printStackTrace();
                lastUploadTime = currentTime;
            }
        }

        // 检查是否需要上传
        if (currentTime - lastUploadTime > maxAgeDays * 24F * 60 * 60 * 1000) {
            uploadFailedRecords();
        }

        // 创建定时任务来定期写入记录文件
        Observable.interval(0, config.mUploadTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribe(task -> {
                    synchronized (lock) {
                        lastFlushTime = System.currentTimeMillis();
                        flushRecords();
                    }
                });
        // 开启无限循环来处理队列中的记录
        while (running) {
            // The lock is held across poll and handleModel, so the timer's flush waits until the
            // current model is fully processed.
            synchronized (lock) {
                waiting = true;
                try {
                    RecordsModel model = queue.poll();
                    if (model == null) {
                        waiting = false;
                        // wait() releases lock, letting the timer flush and wakeUp notify; the
                        // loop then polls again, so a spurious wakeup just finds an empty queue.
                        lock.wait();
                        waiting = true;
                    } else {
                        handleModel(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    waiting = false;
                }
            }
        }
    }

    /**
     * Every call rewrites records.log with the whole current records object, so the file always
     * mirrors memory rather than growing by appends.
     */
    public final void flushRecords() {
        File file = new File(recordsDir + File.separator + "records.log");
        saveToFile(records, file);

        long fileSize = FileSizeUtils.getSize(file);
        // Past the limit, records is swapped for an empty object first, so later writes start a
        // new batch while the full file is moved aside.
        if (fileSize > config.mMaxFile) {
            JsonObject oldRecords = records;
            records = new JsonObject();
            Logger.logError("EptRecord", () -> "文件超过 " + config.mMaxFile + "B，上传文件");
            try {
                // Files are named by the current millisecond; if that name already exists the
                // method returns, and the batch just swapped out is not copied.
                String fileName = System.currentTimeMillis() + ".log";
                File failedFile = new File(failedDir + File.separator + fileName);
                if (failedFile.exists()) {
                    return;
                }

                FileSizeUtils.createFile(failedFile.getAbsolutePath());
                // Copy then delete moves the file into the failed directory, where
                // uploadFailedRecords can pick it up if this upload fails.
                FileSizeUtils.copyFile(file.getPath(), failedFile.getPath());
                FileSizeUtils.delete(file);
                if (failedFile.exists()) {
                    uploadFile(failedFile, new UploadCallback() {
                        @Override
                        public void onSuccess2() {
                            FileSizeUtils.createFile(getRecordsDir() + File.separator + "records.log");
                            FileSizeUtils.writeFile(file.getPath(), oldRecords.toString());
                        }

                        @Override
                        public void onFailure() {
                            // 在文件最大时上传失败的话暂不处理下次将优先上传历史错误文件
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the array on first use of a key, then appends each parsed log object in arrival
     * order.
     */
    public final void appendArrayRecord(String requestType, String log) {
        if (records.has(requestType)) {
            records.getAsJsonArray(requestType).add(gson.fromJson(log, JsonObject.class));
        } else {
            JsonArray array = new JsonArray();
            array.add(gson.fromJson(log, JsonObject.class));
            records.add(requestType, array);
        }
    }

    /**
     * Counts are stored as strings keyed by the log text: an existing "2" becomes "3", and a first
     * occurrence is stored as "1".
     */
    public final void countRecord(String mpOrH5, String log) {
        if (records.has(mpOrH5)) {
            if (records.getAsJsonObject(mpOrH5).has(log)) {
                int count = NumberUtil.parseInt(records.getAsJsonObject(mpOrH5).get(log).getAsString(), 1);
                records.getAsJsonObject(mpOrH5).addProperty(log, String.valueOf(count + 1));
            } else {
                records.getAsJsonObject(mpOrH5).addProperty(log, "1");
            }
        } else {
            JsonObject object = new JsonObject();
            object.addProperty(log, "1");
            records.add(mpOrH5, object);
        }
    }

    /**
     * An empty record name is ignored rather than creating an array under an empty key.
     */
    public final void appendPageRecord(String recordName, String log) {
        if (TextUtils.isEmpty(recordName)) {
            return;
        }
        if (records.has(recordName)) {
            records.getAsJsonArray(recordName).add(gson.fromJson(log, JsonObject.class));
        } else {
            JsonArray array = new JsonArray();
            array.add(gson.fromJson(log, JsonObject.class));
            records.add(recordName, array);
        }
    }

    public final void appendRecord(String requestType, String log) {
        if (records.has(requestType)) {
            records.getAsJsonArray(requestType).add(gson.fromJson(log, JsonObject.class));
        } else {
            JsonArray array = new JsonArray();
            array.add(gson.fromJson(log, JsonObject.class));
            records.add(requestType, array);
        }
    }

    /**
     * Synchronized on this instance, unlike the other writers that use lock; it deletes the old
     * file first so the JSON text replaces the contents instead of being appended.
     */
    public final synchronized void saveToFile(JsonObject object, File file) {
        try {
            if (file.exists()) {
                FileSizeUtils.delete(file);
            }
            FileSizeUtils.createFile(recordsDir + File.separator + "records.log");
            FileSizeUtils.writeFile(file.getPath(), object.toString());
            Logger.logError("EptRecord", () -> "文件大小：" + FileSizeUtils.getSize(file) + "\r\n是否在主线程：" + (Looper.getMainLooper() == Looper.myLooper()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
