/*
 * Gives direct access to the account's id, phone, display name, registration flag and extras; the
 * two profile calls answer with a JsonObject through a callback.
 */
package app.mvp.contract;

import com.google.gson.JsonObject;

import java.util.Map;

public interface AccountInfoSource {
    String getUserId();

    String getPhoneNumber();

    String getDisplayName();

    boolean isRegistered();

    Map<String, String> getExtras();

    void syncUserProfile(app.core.callback.ResponseCallback<JsonObject> response);

    void loadUserProfile(app.core.callback.ResponseCallback<JsonObject> response);

    void logout();
}
