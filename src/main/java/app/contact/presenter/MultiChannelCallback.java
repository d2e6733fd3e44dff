/*
 * Records a successful multi-channel call by setting multi_channel_tag to "1", which stops
 * showSplash from sending it again; errors only log the message at debug level.
 */
package app.contact.presenter;

import com.app.base.net.observer.BaseDataObserver;
import app.base.ConfigStore;
import app.logging.Logger;

import com.google.gson.JsonObject;

public class MultiChannelCallback extends BaseDataObserver<JsonObject> {
    public MultiChannelCallback(LaunchManager launchManager) {
    }

    @Override
    public void onSuccess(JsonObject result) {
        ConfigStore.INSTANCE.putString("multi_channel_tag", "1");
    }

    @Override
    public void onError(int errorCode, String msg, JsonObject errorData) {
        Logger.logDebug(() -> msg);
    }
}
