/*
 * Registers a new ActionRegistry with the shared PluginRouter under plugin name "workplatform" and
 * key "provider" when this plugin is created.
 */
package com.quaralia.app.plugin;

import app.jsbridge.actions.ActionRegistry;
import app.modules.plugin.base.Plugin;
import com.quaralia.plugin.router.PluginRouter;

public class ApplicationLogic extends Plugin {

    public final String pluginName = "workplatform";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().register(pluginName, "provider", new ActionRegistry());
    }
}
