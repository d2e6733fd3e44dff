package com.quaralia.contact.plugin;

import app.modules.plugin.base.Plugin;
import com.quaralia.plugin.router.PluginRouter;
import app.contact.action.ContactActionRegistry;

public class ApplicationLogic extends Plugin{
	
	public String pluginName = "contact";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Registers the contact actions under the plugin name "contact" with the key "provider".
		PluginRouter.getInstance().register(pluginName, "provider", new ContactActionRegistry());
	}
	
}
