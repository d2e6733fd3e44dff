/*
 * Stand-in for the XG push plugin (its push channel reaches only a device): registers a push provider
 * under the plugin name "push", like the tree's other plugins.
 */
package com.quaralia.push.plugin;

import app.modules.plugin.base.Plugin;
import com.quaralia.epointpush.plugin.EpointPushProvider;
import com.quaralia.plugin.router.PluginRouter;

public class ApplicationLogic extends Plugin {

    public String pluginName = "push";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().register(pluginName, "provider", new EpointPushProvider(pluginName, "registerXG", "unRegisterXG"));
    }
}
