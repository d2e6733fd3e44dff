/*
 * Login data layer: each of its six calls reports a JsonObject through a ResponseCallback, and
 * only the two login calls and requestUserInfo also take an Android Context.
 */
package app.mvp.contract;

import android.content.Context;

import com.google.gson.JsonObject;

public interface LoginDataSource {
    void loadAppConfig(app.core.callback.ResponseCallback<JsonObject> response);

    void loginWithPassword(Context context, String account, String password, app.core.callback.ResponseCallback<JsonObject> response);

    /**
     * Takes a verification code where loginWithPassword takes a password.
     */
    void loginWithCode(Context context, String account, String code, app.core.callback.ResponseCallback<JsonObject> response);

    void changePassword(String oldPassword, String newPassword, app.core.callback.ResponseCallback<JsonObject> response);

    void verifyAccount(String account, String verifyCode, app.core.callback.ResponseCallback<JsonObject> response);

    void requestUserInfo(Context context, app.core.callback.ResponseCallback<JsonObject> response);
}
