package com.quaralia.app.plugin;

import app.jsbridge.actions.ActionRegistry;
import lib.frame.plugin.base.BaseApplication;
import lib.frame.plugin.router.HttpClient;

public class ApplicationLogic extends BaseApplication {

    public final String pluginName = "workplatform";

    @Override
    public void onCreate() {
        super.onCreate();
        // Routed calls for this plugin's "provider" are handled by the ActionRegistry.
        HttpClient.getInstance().register(pluginName, "provider", new ActionRegistry());
    }
}
