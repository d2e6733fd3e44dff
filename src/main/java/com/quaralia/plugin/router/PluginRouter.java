/*
 * Keeps one process-wide table of action registries keyed "plugin.provider" and dispatches calls
 * to them. register makes the registry register its actions before storing it; invoke splits a
 * dotted path, looks up the registry, then asks it for the method's action. A malformed path, an
 * unknown key or an unknown method calls onFailure with code -1 when a callback is given.
 */
package com.quaralia.plugin.router;

import android.content.Context;

import app.core.callback.ResponseCallback;

import com.google.gson.JsonObject;
import com.mobile.plugin.BaseAction;
import com.mobile.plugin.BaseActionRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes a call "plugin.provider.method" to the action the plugin registered under that name. The
 * action answers through the callback (on the calling thread when it answers at once). A call to a
 * target nobody registered ends in onFailure.
 */
public class PluginRouter {

    /**
     * Volatile lets the double-checked getInstance hand other threads a fully built instance.
     */
    public static volatile PluginRouter instance;

    /**
     * A concurrent map, so register and invoke can run on different threads; registering the same
     * key again replaces the earlier registry.
     */
    public final Map<String, BaseActionRegistry> providers = new ConcurrentHashMap<>();

    public static PluginRouter getInstance() {
        if (instance == null) {
            synchronized (PluginRouter.class) {
                if (instance == null) {
                    instance = new PluginRouter();
                }
            }
        }
        return instance;
    }

    public void register(String plugin, String provider, BaseActionRegistry registry) {
        registry.registerActions();
        providers.put(plugin + "." + provider, registry);
    }

    /**
     * @param path "plugin.provider.method", e.g. "sso.provider.serverOperation"
     */
    public void invoke(Context context, String path, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        // A null path gives -1 here, so the check below fails before path.length() is reached.
        int first = path == null ? -1 : path.indexOf('.');
        int last = path == null ? -1 : path.lastIndexOf('.');
        // Example: "sso.provider.serverOperation" gives first 3 and last 12, splitting into "sso",
        // "provider" and "serverOperation". A path with extra dots keeps the inner ones in the
        // provider: "a.b.c.d" yields provider "b.c".
        if (first <= 0 || last <= first + 1 || last == path.length() - 1) {
            fail(callback, path);
            return;
        }
        invoke(context, path.substring(0, first), path.substring(first + 1, last), path.substring(last + 1), params, callback);
    }

    public void invoke(Context context, String plugin, String provider, String method, ResponseCallback<JsonObject> callback) {
        // Actions called through this overload get an empty map rather than null.
        invoke(context, plugin, provider, method, new HashMap<String, String>(), callback);
    }

    public void invoke(Context context, String plugin, String provider, String method, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        BaseActionRegistry registry = providers.get(plugin + "." + provider);
        // An unknown plugin.provider key and an unknown method both end in the same failure.
        BaseAction action = registry == null ? null : registry.getAction(method);
        if (action == null) {
            fail(callback, plugin + "." + provider + "." + method);
            return;
        }
        action.invoke(context, params, callback);
    }

    private static void fail(ResponseCallback<JsonObject> callback, String target) {
        // Without a callback a failed lookup is dropped silently.
        if (callback != null) {
            callback.onFailure(-1, "未找到插件: " + target, null);
        }
    }
}
