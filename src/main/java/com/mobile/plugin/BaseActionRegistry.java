package com.mobile.plugin;

import java.util.HashMap;
import java.util.Map;

/**
 * The actions of one plugin provider, by name. {@link com.quaralia.plugin.router.PluginRouter#register}
 * calls {@link #registerActions()} once.
 */
public abstract class BaseActionRegistry {

    public final Map<String, BaseAction> actions = new HashMap<>();

    public abstract void registerActions();

    public void registerAction(String name, BaseAction action) {
        actions.put(name, action);
    }

    public BaseAction getAction(String name) {
        return actions.get(name);
    }
}
