/*
 * Receives the plugin's encryption result for one log file and uploads the encrypted text as the
 * log field. The file is deleted only after that upload succeeds. The latch releases the thread in
 * LaunchManager.hideSplash that waits on each file. It is counted down once the upload has been
 * started or skipped, on either plugin outcome, not when the upload finishes.
 */
package app.contact.presenter;

import app.api.ApiClient;
import com.app.base.net.observer.BaseDataObserver;
import app.core.callback.ResponseCallback;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class LogUploadCallback implements ResponseCallback<JsonObject> {
    public final LaunchManager owner;
    public final File file;
    public final CountDownLatch latch;

    public LogUploadCallback(LaunchManager owner, File file, CountDownLatch latch) {
        this.owner = owner;
        this.file = file;
        this.latch = latch;
    }

    @Override
    public void onResponse(JsonObject result) {
        try {
            // A missing result skips the upload; the finally block still counts the latch down, so
            // the waiting loop moves to the next file and this file is kept.
            if (result == null || !result.has("result")) return;
            String content = result.get("result").getAsString();
            Map<String, String> map = new HashMap<>(1);
            map.put("log", content);
            io.reactivex.Observable<BaseData<String>> call = ApiClient.uploadLog(map);
            if (call != null) {
                call.subscribe(new BaseDataObserver<String>() {
                    @Override
                    public void onSuccess(String data) {
                        owner.deleteFile(file);
                    }

                    @Override
                    public void onError(int code, String message, JsonObject payload) {
                    }
                });
            }
        } finally {
            latch.countDown();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorInfo, JsonObject extraData) {
        latch.countDown();
    }
}
