/*
 * User info contract: requests user info and app config, saves phone, real name and job name, and
 * adds a reliable device from login id, password and device code; every call except clearUserInfo
 * answers with a JsonObject.
 */
package app.mvp.contract;

import android.content.Context;

import com.google.gson.JsonObject;

public interface UserInfoActions {
    void requestUserInfo(Context context, app.core.callback.ResponseCallback<JsonObject> response);

    void loadAppConfig(app.core.callback.ResponseCallback<JsonObject> response);

    void saveUserInfo(String phone, String realName, String jobName, app.core.callback.ResponseCallback<JsonObject> response);

    void clearUserInfo();

    void addReliableDevice(String loginId, String password, String deviceCode, app.core.callback.ResponseCallback<JsonObject> response);
}
