package com.quaralia.sso.plugin;

import app.modules.plugin.base.Plugin;
import app.modules.plugin.invoke.HttpClient;
import app.modules.sso.provider.SsoProvider;

public class ApplicationLogic extends Plugin{
	
	public String pluginName = "sso";
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Registers the sso provider under the plugin name "sso" with the key "provider".
		HttpClient.getInstance().registerProvider(pluginName, "provider", new SsoProvider());
	}
	
}
