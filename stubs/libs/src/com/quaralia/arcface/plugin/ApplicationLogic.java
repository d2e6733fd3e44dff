/*
 * Stand-in for the ArcFace face SDK's plugin (the SDK runs only on a device): registers its provider
 * under the plugin name "arcface", like the tree's other plugins.
 */
package com.quaralia.arcface.plugin;

import app.modules.plugin.base.Plugin;
import com.quaralia.plugin.router.PluginRouter;

public class ApplicationLogic extends Plugin {

    public String pluginName = "arcface";

    @Override
    public void onCreate() {
        super.onCreate();
        PluginRouter.getInstance().register(pluginName, "provider", new ArcFaceProvider());
    }
}
