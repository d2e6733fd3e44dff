/*
 * Account contract: token, user-info, EMP and account-info calls report through a
 * ResponseCallback, while clearing login data, clearing the person store and reading the last
 * login id happen without one.
 */
package app.mvp.contract;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

public interface AccountDataSource {
    void requestToken(Context context, String ticket, String uuid, Map<String, String> map, app.core.callback.ResponseCallback<JsonObject> response);

    void requestUserInfo(Context context, app.core.callback.ResponseCallback<JsonObject> response);

    /**
     * Unlike its neighbours, checkEMP takes a raw callback, so its result type is unchecked.
     */
    void checkEMP(Context context, String userId, String token, String uuid, app.core.callback.ResponseCallback response);

    void loadAccountInfo(app.core.callback.ResponseCallback<JsonObject> response);

    void clearLoginInfo();

    void cleanPersonDb();

    String getLastLoginId();
}
