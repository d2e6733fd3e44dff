/*
 * Single startup call; the start info comes back as a JsonObject through the callback.
 */
package app.mvp.contract;

import com.google.gson.JsonObject;

public interface AppStartLoader {
    void loadStartInfo(app.core.callback.ResponseCallback<JsonObject> response);
}
