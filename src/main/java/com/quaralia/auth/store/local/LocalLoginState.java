/*
 * Both steps go through the ICommonInfoProvider registered in ServiceRegistry: the stored login
 * info is cleared first, then the flag is set to false.
 */
package com.quaralia.auth.store.local;

import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * 本地保存的登录状态
 */
public class LocalLoginState {

    /**
     * 清除本地登录信息（token 等）并把已登录标记置为未登录
     */
    public static void reset() {
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        provider.clearLoginInfo();
        provider.setLogin(false);
    }
}
