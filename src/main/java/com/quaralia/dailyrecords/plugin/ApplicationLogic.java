/*
 * Plugin entry that, on creation, registers one action handler under the plugin name so the router
 * can reach the records action.
 */
package com.quaralia.dailyrecords.plugin;

import app.modules.plugin.base.Plugin;
import com.quaralia.plugin.router.PluginRouter;
import com.quaralia.dailyrecords.action.LocalOperationAction;
import com.mobile.plugin.BaseActionRegistry;

public class ApplicationLogic extends Plugin{

	public String pluginName = "dailyrecords";

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers "dailyrecords.provider.localOperation", the entry the app's usage records are written through.
		PluginRouter.getInstance().register(pluginName, "provider", new BaseActionRegistry() {
			@Override
			public void registerActions() {
				// A single LocalOperationAction instance is registered, so all calls share its
				// queue and its one uploader thread.
				registerAction("localOperation", new LocalOperationAction());
			}
		});
	}

}
