package com.quaralia.app;

import app.base.ApplicationHolder;
import app.logging.Logger;

import com.quaralia.appboot.AppBootHelper;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.quaralia.plugin.application.PluginApplication;

/**
 * 工作平台 Application：在任何页面之前初始化日志、页面路由、插件和启动检查。
 */
public class AppApplication extends PluginApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.INSTANCE.enableDebugLogging(ApplicationHolder.isDebugMode());
        initPageRouter();
        startPlugins();
        AppBootHelper.init(this);
    }

    /**
     * 初始化页面路由，子类传入自己的根路由表
     */
    public void initPageRouter() {
        PageRouter.init(this, new IRouteRoot[0]);
    }
}
