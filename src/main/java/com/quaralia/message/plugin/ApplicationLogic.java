/*
 * Registers a new MessageActionRegistry with the shared PluginRouter under the plugin name
 * "message" and the key "provider" each time the plugin is created.
 */
package com.quaralia.message.plugin;

import app.message.action.MessageActionRegistry;
import app.modules.plugin.base.Plugin;
import com.quaralia.plugin.router.PluginRouter;

public class ApplicationLogic extends Plugin {

    public String pluginName = "message";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().register(pluginName, "provider", new MessageActionRegistry());
    }
}
