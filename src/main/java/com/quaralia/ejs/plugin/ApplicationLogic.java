/*
 * Sets up the ejs plugin when it starts. It hooks AppCore's activity lifecycle callbacks into the
 * application, registers the default provider router entry, the five built-in JS API classes with
 * JSBridge, the JsModule and the auth bridge, then warms up WebLoaderControl on an IO thread and
 * starts the offline queue flush.
 */
package com.quaralia.ejs.plugin;

import android.app.Application;

import app.base.ApplicationHolder;
import app.modules.plugin.base.Plugin;
import com.quaralia.plugin.router.PluginRouter;
import app.offline.OfflineFetchQueue;
import app.offline.WebLoaderControl;
import floatwindow.applet.AppCore;
import app.bridge.actions.PluginActionRegistry;
import app.webbridge.AuthBridge;
import app.webbridge.JsModule;

import com.quaralia.ejs.api.EventApi;
import com.quaralia.ejs.api.IOApi;
import com.quaralia.ejs.api.MiniH5Api;
import com.quaralia.ejs.api.RuntimeApi;
import com.quaralia.ejs.api.UIApi;
import com.quaralia.ejs.jsbridge.JSBridge;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

public class ApplicationLogic extends Plugin {

	public String pluginName = "ejs";

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册ActivityLifecycleCallbacks
		Application context = ApplicationHolder.requireApplication();
		context.registerActivityLifecycleCallbacks(AppCore.lifecycleCallbacks);

		// 注册插件默认Provider
		PluginRouter.getInstance().register(pluginName, "provider", new PluginActionRegistry());

		// 注册内置的JS API模块
		JSBridge.register(UIApi.RegisterName, UIApi.class);
		JSBridge.register(RuntimeApi.RegisterName, RuntimeApi.class);
		JSBridge.register(EventApi.RegisterName, EventApi.class);
		JSBridge.register(MiniH5Api.RegisterName, MiniH5Api.class);
		JSBridge.register(IOApi.RegisterName, IOApi.class);
		JsModule.init();
		AuthBridge.INSTANCE.registerAuth();

		// 异步预热WebLoaderControl
		Observable.just(1).observeOn(Schedulers.io())
				.subscribe(integer -> {
					WebLoaderControl.warmUp();
				}, Throwable::printStackTrace);

		OfflineFetchQueue.startFlushAsync();
	}
}
