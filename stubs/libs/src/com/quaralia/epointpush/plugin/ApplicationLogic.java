/*
 * Stand-in for the epoint push plugin (its push channel reaches only a device): registers its provider
 * under the plugin name "epointpush", like the tree's other plugins.
 */
package com.quaralia.epointpush.plugin;

import app.modules.plugin.base.Plugin;
import com.quaralia.plugin.router.PluginRouter;

public class ApplicationLogic extends Plugin {

    public String pluginName = "epointpush";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().register(pluginName, "provider", new EpointPushProvider());
    }
}
