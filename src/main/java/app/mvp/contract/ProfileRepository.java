/*
 * Profile contract: avatar URL, binding flag and friends are read directly; nickname update and
 * profile load answer with a JsonObject, the gesture check with a Void callback.
 */
package app.mvp.contract;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface ProfileRepository {
    String getAvatarUrl();

    boolean isAccountBound();

    void updateNickname(String name, app.core.callback.ResponseCallback<JsonObject> response);

    List<Map<String, String>> getFriends();

    void checkGesturePassword(app.core.callback.ResponseCallback<Void> response);

    void loadProfile(app.core.callback.ResponseCallback<JsonObject> response);
}
