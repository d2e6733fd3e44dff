/*
 * Reports the verification outcome with a toast on success or failure, then answers the caller's
 * callback held by the VerifyResultCallback it was built with.
 */
package app.jsbridge.actions;

import android.text.TextUtils;

import app.base.ApplicationHolder;
import com.app.base.common.util.ToastUtil2;
import com.app.base.net.observer.BaseDataObserver;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

public class VerifyResultListener extends BaseDataObserver<Object> {
    public final VerifyResultCallback outer;

    public VerifyResultListener(VerifyResultCallback verifyResultCallback) {
        outer = verifyResultCallback;
    }

    @Override
    public void onError(int code, String message, JsonObject data) {


        // An empty message is replaced by too_many_handle_fail for the toast only; the callback
        // still gets the original message.
        String showMsg = TextUtils.isEmpty(message) ? ApplicationHolder.requireApplication().getString(R.string.too_many_handle_fail) : message;
        ToastUtil2.show(showMsg);
        if (outer.callback != null) {
            outer.callback.onFailure(code, message, data);
        }
    }

    @Override
    public void onSuccess(Object result) {
        String msg = ApplicationHolder.requireApplication().getString(R.string.too_many_handle_success);
        ToastUtil2.show(msg);
        if (outer.callback != null) {
            // Success answers with null, so callers learn only that verification passed.
            outer.callback.onResponse(null);
        }
    }
}
