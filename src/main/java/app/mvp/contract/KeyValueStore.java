/*
 * Exposes one key and one value, and saves the value for a uuid through a callback.
 */
package app.mvp.contract;

import android.content.Context;

public interface KeyValueStore {
    String getKey();

    String getValue();

    void saveValue(Context context, String uuid, app.core.callback.ResponseCallback response);
}
