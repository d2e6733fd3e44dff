package com.quaralia.ejs.plugin;

import android.app.Application;

import app.base.ApplicationHolder;
import frame.kit.plugin.base.BasePlugin;
import frame.kit.plugin.invoke.HttpClient;
import app.offline.OfflineFetchQueue;
import app.offline.WebLoaderControl;
import floatwindow.applet.AppCore;
import app.bridge.actions.PluginActionRegistry;

import d.a.b0.a_2;
import d.a.k_2;

public class ApplicationLogic extends BasePlugin {

	/**
	 * Also used as the namespace under which the default provider is registered.
	 */
	public String pluginName = "ejs";

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册ActivityLifecycleCallbacks
		Application context = ApplicationHolder.requireApplication();
		// Registered at plugin creation, so every activity created afterwards passes through these
		// callbacks.
		context.registerActivityLifecycleCallbacks(AppCore.lifecycleCallbacks);

		// 注册插件默认Provider
		HttpClient.getInstance().registerProvider(pluginName, "provider", new PluginActionRegistry());

		// 异步预热WebLoaderControl
		k_2.G(1).I(a_2.b())
				.P(integer -> {
					// A warm-up failure is only printed and does not stop plugin creation.
					WebLoaderControl.warmUp();
				}, Throwable::printStackTrace);

		OfflineFetchQueue.startFlushAsync();
	}
}
