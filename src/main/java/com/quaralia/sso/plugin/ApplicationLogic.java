package com.quaralia.sso.plugin;

import app.modules.plugin.base.Plugin;
import com.quaralia.plugin.router.PluginRouter;
import app.modules.sso.provider.SsoProvider;

public class ApplicationLogic extends Plugin{
	
	public String pluginName = "sso";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Registers the sso provider under the plugin name "sso" with the key "provider".
		PluginRouter.getInstance().register(pluginName, "provider", new SsoProvider());
	}
	
}
