/*
 * Passes a failed request's message to the fragment's toast and ignores success.
 */
package app.contact.usual;

import app.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

/**
 * 请求失败时在 fragment 中弹出失败信息，成功时不做处理
 */
public class ToastOnFailureCallback implements ResponseCallback<JsonObject> {

    public final CommonContactFragment fragment;

    public ToastOnFailureCallback(CommonContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int code, String msg, JsonObject data) {
        // Shows the failure message exactly as the server returned it.
        fragment.toast(msg);
    }

    @Override
    public void onResponse(JsonObject response) {
        // 只处理失败，成功回调留空
    }
}
