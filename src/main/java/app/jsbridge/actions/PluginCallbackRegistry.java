/*
 * Keeps caller callbacks in a shared map keyed by random UUIDs, so string page parameters can
 * refer to them and answer them later. Handed-out ids carry the prefix, and lookup and removal
 * strip it, so prefixed and bare ids both work.
 */
package app.jsbridge.actions;

import app.core.callback.ResponseCallback;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PluginCallbackRegistry {
    public static PluginCallbackRegistry instance;
    public static String prefix = "Plugin.Event.call://";

    public Map<String, ResponseCallback> callbacks = new HashMap<>();

    public static synchronized PluginCallbackRegistry getInstance() {
        if (instance == null) {
            instance = new PluginCallbackRegistry();
        }
        return instance;
    }

    public void removeCallback(String uuid) {
        String pureUuid = stripPrefix(uuid);
        callbacks.remove(pureUuid);
    }

    public final String stripPrefix(String uuidWithPrefix) {
        return uuidWithPrefix.replaceAll(prefix, "");
    }

    public String registerCallback(ResponseCallback callback) {

        String uuid = UUID.randomUUID().toString();
        callbacks.put(uuid, callback);
        return prefix + uuid;
    }

    /**
     * An entry stays registered after it is invoked until removeCallback is called; an unknown id
     * is ignored.
     */
    public void invokeCallback(String guid, JsonObject data) {


        String pureUuid = stripPrefix(guid);
        ResponseCallback callback = callbacks.get(pureUuid);
        if (callback != null) {
            callback.onResponse(data);

        }
    }

}
