/*
 * Serves the serverOperation bridge action. Only method validateOperationRateLimit is handled; it
 * passes the errorinfo string and the caller's callback to the shared rate-limit handler, and any
 * other method returns without answering.
 */
package app.jsbridge.actions;

import android.content.Context;

import app.core.callback.ResponseCallback;
import com.mobile.plugin.BaseAction;

import com.google.gson.JsonObject;

import java.util.Map;

public class ValidateRateLimitAction extends BaseAction {

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (checkNotNull(params, callback)) {
            String method = params.get("method");
            if ("validateOperationRateLimit".equalsIgnoreCase(method)) {
                OperationRateLimitHandler handler = OperationRateLimitHandler.getInstance();
                String errorInfo = params.get("errorinfo");
                handler.handleRateLimitResponse(errorInfo, callback);
            }
        }
    }
}
