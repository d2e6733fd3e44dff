package com.quaralia.message.plugin;

import app.message.action.MessageActionRegistry;
import app.framework.plugin.application.BasePluginApplication;
import app.framework.plugin.manager.HttpClient;

public class ApplicationLogic extends BasePluginApplication {

    public String pluginName = "message";

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the base setup and registers the message actions under the name held in
        // pluginName.
        HttpClient.getInstance().register(pluginName, "provider", new MessageActionRegistry());
    }
}
