/*
 * Token contract: loads an access token, requests a token from a ticket, uuid and extra map, and
 * fetches user info, each answering with a JsonObject.
 */
package app.mvp.contract;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

public interface TokenRepository {
    void loadAccessToken(app.core.callback.ResponseCallback<JsonObject> response);

    void requestToken(Context context, String ticket, String uuid, Map<String, String> map, app.core.callback.ResponseCallback<JsonObject> response);

    void requestUserInfo(Context context, app.core.callback.ResponseCallback<JsonObject> response);
}
