/*
 * Holds, as a lazily created singleton, the name of the IM plugin the current user's features
 * enable, and derives every IM capability check from that one string. getInstance runs refresh on
 * first use. refresh asks ICommonInfoProvider about each entry of IM_PLUGINS, and clear drops the
 * name.
 */
package app.navigation;

import android.text.TextUtils;

import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * 当前用户的 IM 会话信息：用户有权限的 IM 插件名，以及由它决定的各项 IM 能力。
 * <p>
 * 登录或用户信息更新后调用 refresh 重新读取权限，退出登录时 clear。
 */
public class UserSession {

    /**
     * 依次检查的 IM 插件，后检查到的优先
     */
    public static final String[] IM_PLUGINS = {"ccim", "rongy", "qim", "fastmsg"};

    private static UserSession instance;

    private String pluginName;

    /**
     * Synchronized so that two first callers cannot create two instances, and refresh finishes
     * before anyone gets the instance.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
            instance.refresh();
        }
        return instance;
    }

    /**
     * 按当前用户的权限重新确定 IM 插件
     */
    public void refresh() {
        ICommonInfoProvider provider = ServiceRegistry.requireService(ICommonInfoProvider.class);
        String name = null;
        // The loop never breaks, so the last enabled entry wins. For example, with ccim and qim
        // both enabled, the name becomes qim.
        for (String plugin : IM_PLUGINS) {
            if (provider.isFeatureEnabled(plugin)) {
                name = plugin;
            }
        }
        // With no plugin enabled the name is null, and every auth check returns false.
        pluginName = name;
    }

    /**
     * 退出登录时清空，直到下次 refresh
     */
    public void clear() {
        pluginName = null;
    }

    /**
     * 当前 IM 插件名（ccim / rongy / qim / fastmsg），没有时为 null
     */
    public String getPluginName() {
        return pluginName;
    }

    /**
     * 是否有可用的 IM 插件
     */
    public boolean isIMAuth() {
        return !TextUtils.isEmpty(pluginName);
    }

    public boolean isCCIMAuth() {
        return "ccim".equals(pluginName);
    }

    public boolean isRongYAuth() {
        return "rongy".equalsIgnoreCase(pluginName);
    }

    /**
     * qim、ccim、rongy 只有群组（usertype 2），其他 IM 区分群组和讨论组（usertype 3）
     */
    public boolean isGroupMode() {
        return "qim".equals(pluginName) || "ccim".equals(pluginName) || "rongy".equalsIgnoreCase(pluginName);
    }

    /**
     * 当前登录用户的 userguid，未登录时为空字符串
     */
    public String getUserId() {
        // optString gives "" when userguid is absent.
        return ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("userguid");
    }
}
