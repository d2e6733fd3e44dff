/*
 * Receives the encryption reply and sends its result with the operation uuid and mode to
 * ApiClient.verifyRateLimit, showing loading on the current activity during the request. The
 * server outcome goes to VerifyResultListener, which reads this object's callback field.
 * Encryption failures are toasted and forwarded to that same callback.
 */
package app.jsbridge.actions;

import android.app.Activity;

import app.api.ApiClient;
import com.app.base.common.util.ToastUtil2;
import app.core.callback.ResponseCallback;
import app.net.callback.LoadingView;
import app.auth.refresh.NetworkTransformers;

import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

public class VerifyResultCallback implements ResponseCallback<JsonObject> {
    public final String uuid;
    public final String mode;
    public final ResponseCallback<JsonObject> callback;


    public VerifyResultCallback(OperationRateLimitHandler operationRateLimitHandler, String uuid, String mode, ResponseCallback<JsonObject> callback) {
        this.uuid = uuid;
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public void onResponse(JsonObject result) {
        // The reply must hold a string result field; its value is sent as the verification value.
        String resultText = result.get("result").getAsString();
        ApiClient.verifyRateLimit(uuid, mode, resultText).compose(NetworkTransformers.applyWithLoading(new LoadingView() {
            // The activity is captured once when the loading view is built, so loading shows and
            // hides on that same activity; it is touched only while not finishing and only if it
            // is a FrmBaseActivity.
            final Activity activity = EpointAppManager.getInstance().getCurrentActivity();

            @Override
            public void showLoading() {
                if (activity != null && !activity.isFinishing()
                        && activity instanceof FrmBaseActivity) {
                    ((FrmBaseActivity) activity).showLoading();
                }
            }

            @Override
            public void hideLoading() {
                if (activity != null && !activity.isFinishing()
                        && activity instanceof FrmBaseActivity) {
                    ((FrmBaseActivity) activity).hideLoading();
                }
            }
        })).subscribe(new VerifyResultListener(this));


    }

    @Override
    public void onFailure(int errorCode, String errorDesc, JsonObject result) {
        ToastUtil2.show(errorDesc);
        if (callback != null) {
            callback.onFailure(errorCode, errorDesc, result);
        }
    }
}
