package app.chat;

import android.text.TextUtils;

import app.core.callback.ResponseCallback;

import com.quaralia.app.view.OtherSettingActivity;
import com.google.gson.JsonObject;

/**
 * Answer of the IM plugin's goSetting: the plugin opens its own message settings page, so only a
 * failure needs the settings activity, which toasts the plugin's message.
 */
public class OtherSettingCallback implements ResponseCallback<JsonObject> {
    public final OtherSettingActivity activity;

    public OtherSettingCallback(OtherSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JsonObject jsonObject) {
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, JsonObject errorDesc) {
        if (!TextUtils.isEmpty(errorMsg)) {
            activity.toast(errorMsg);
        }
    }
}
