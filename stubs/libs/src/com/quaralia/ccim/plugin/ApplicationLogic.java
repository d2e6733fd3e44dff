/*
 * Stand-in for the chat (IM) plugin "ccim" (the chat SDK, its screens and its server cannot be had):
 * registers its provider under the plugin name "ccim", like the tree's other plugins.
 */
package com.quaralia.ccim.plugin;

import app.modules.plugin.base.Plugin;
import com.quaralia.plugin.router.PluginRouter;

public class ApplicationLogic extends Plugin {

    public String pluginName = "ccim";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().register(pluginName, "provider", new CcimProvider());
    }
}
