/*
 * Adapts a list-returning ResponseCallback to a blocking wait. Each outcome is first written into
 * the shared CallbackResult and then the CountDownLatch is released, so a thread parked in await
 * reads a filled result.
 */
package app.contact.presenter;

import com.google.gson.JsonObject;

import app.core.frame.callback.CallbackResult;
import app.core.callback.ResponseCallback;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 将列表结果写入CallbackResult并释放latch
 */
public class LatchCallback implements ResponseCallback<List<Map<String, Object>>> {

    public final CallbackResult<List<Map<String, Object>>, JsonObject> result;
    public final CountDownLatch latch;
    
    public LatchCallback(MessageManager manager, CallbackResult<List<Map<String, Object>>, JsonObject> result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }
    
    @Override
    public void onResponse(List<Map<String, Object>> response) {
        // A null list is stored as an empty list, so the waiting reader gets an empty result
        // rather than null.
        if (response == null) {
            response = Collections.emptyList();
        }
        result.succeed(0, null, response);
        latch.countDown();
    }
    
    @Override
    public void onFailure(int errorCode, String errorMessage, JsonObject errors) {
        result.fail(errorCode, errorMessage, errors);
        latch.countDown();
    }
}
