/*
 * A lazily created, process-wide singleton picks the IM login plugin from feature flags held by
 * the registered common-info provider.
 */
package com.quaralia.workplat.login;

import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * 登录模块配置
 */
public class LoginModuleConfig {

    private static LoginModuleConfig instance;

    /**
     * synchronized stops two first callers from each building their own instance.
     */
    public static synchronized LoginModuleConfig getInstance() {
        if (instance == null) {
            instance = new LoginModuleConfig();
        }
        return instance;
    }

    /**
     * 负责 IM 登录和退出的插件：启用 qim 时为 qim，否则启用 ccim 时为 ccim，都未启用时为 null。
     */
    public String getLoginPluginName() {
        // Nothing is cached here, so every call asks the provider again.
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        if (provider.isFeatureEnabled("qim")) {
            return "qim";
        } else if (provider.isFeatureEnabled("ccim")) {
            return "ccim";
        }
        return null;
    }
}
