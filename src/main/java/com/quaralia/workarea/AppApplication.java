/*
 * Application subclass that registers the app's route table and two JavaScript bridge APIs at
 * startup, and installs a quit-login listener that runs logout. Logout clears the session and asks
 * each enabled plugin, through PluginRouter, to cancel tokens or push registrations. It then
 * resets the local login state, reloads config and clears account data. After that it opens the
 * main activity, and the remaining plugin logout calls follow.
 */
package com.quaralia.workarea;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.auth.store.local.LocalLoginState;
import app.base.ApplicationHolder;
import com.quaralia.base.util.account.AccountCleaner;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.router.PluginRouter;
import app.service.ServiceRegistry;
import com.quaralia.workarea.project.plugin.IOApi;
import com.quaralia.workarea.project.plugin.MallEjsApi;
import com.quaralia.workplat.login.LoginModuleConfig;
import com.quaralia.workplat.route.AppRouteRoot;
import app.navigation.UserSession;

import java.util.HashMap;
import java.util.Map;

public class AppApplication extends com.quaralia.app.AppApplication
{

    /**
     * Resolved when the application object is constructed; every feature check in logout goes
     * through it.
     */
    public final ICommonInfoProvider infoProvider = ServiceRegistry.requireService(
            ICommonInfoProvider.class);

    /**
     * Clears the login state and tells the enabled plugins that the user has been logged out.
     */
    private void logout(Context context)
    {
        UserSession.getInstance().clear();
        if (infoProvider.isFeatureEnabled("sso"))
        {
            Map<String, String> params = new HashMap<>();
            params.put("method", "cancelToken");
            PluginRouter.getInstance().invoke(context, "sso.provider.serverOperation", params, null);
        }
        // Only one push service is unregistered, and the push feature takes precedence over
        // epointpush.
        if (infoProvider.isFeatureEnabled("push"))
        {
            Map<String, String> params = new HashMap<>();
            params.put("method", "unRegisterXG");
            params.put("issqueezed", "1");
            PluginRouter.getInstance().invoke(getApplicationContext(), "push.provider.operation", params, null);
        }
        else if (infoProvider.isFeatureEnabled("epointpush"))
        {
            Map<String, String> params = new HashMap<>();
            params.put("method", "unRegisterPush");
            params.put("issqueezed", "1");
            PluginRouter.getInstance().invoke(getApplicationContext(), "epointpush.provider.operation", params, null);
        }
        LocalLoginState.reset();
        infoProvider.reloadConfig();
        AccountCleaner.clear(context);
        // Runs only after the config has been reloaded and the account data cleared.
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0)
                .navigation(getApplicationContext());
        String loginPlugin = LoginModuleConfig.getInstance().getLoginPluginName();
        // The login plugin's logout is skipped when no plugin name is configured.
        if (!TextUtils.isEmpty(loginPlugin))
        {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "logout");
            PluginRouter.getInstance().invoke(context, loginPlugin, "provider", "serverOperation", params, null);
        }
        if (infoProvider.isFeatureEnabled("message"))
        {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "unRegisterMqttPush");
            PluginRouter.getInstance().invoke(context, "message.provider.serverOperation", params, null);
        }
        // A second sso call, made after the token was already cancelled at the start of logout.
        if (infoProvider.isFeatureEnabled("sso"))
        {
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "destroySsoModel");
            PluginRouter.getInstance().invoke(context, "sso.provider.localOperation", params, null);
        }
    }

    @Override
    public void initPageRouter()
    {
        // Routes come only from AppRouteRoot.
        PageRouter.init(this, new IRouteRoot[]{new AppRouteRoot()}, "workplatform", "ui");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // The listener is stored at startup, and logout then always receives the application
        // object as its context.
        EpointAppManager.getInstance().setQuitLoginListener(() -> logout(ApplicationHolder.requireApplication()));
        JSBridge.register(MallEjsApi.RegisterName, MallEjsApi.class);
        // A failure to register IOApi is printed and ignored so startup continues; the MallEjsApi
        // registration has no such guard.
        try
        {
            JSBridge.register(IOApi.RegisterName, IOApi.class);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
