package com.quaralia.sm.plugin;

import app.modules.plugin.base.Plugin;
import com.quaralia.plugin.router.PluginRouter;
import app.modules.sm.provider.SmProvider;

public class ApplicationLogic extends Plugin{
	
	public String pluginName = "sm";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Registers the sm provider under the plugin name "sm" with the key "provider".
		PluginRouter.getInstance().register(pluginName, "provider", new SmProvider());
	}
	
}
