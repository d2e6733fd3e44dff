/*
 * Reads plugin class names from a string-array resource, keeps one holder per distinct class,
 * creates an instance of each and then passes application lifecycle events on to those instances.
 * startPlugins runs the three steps in order: loadPluginProviders, instantiatePlugins, then each
 * plugin's onCreate. The plugins list is the only shared state. It stays null until addPlugin
 * first runs, and every forwarding method checks for that, so events that arrive before
 * startPlugins do nothing. onCreate here does not call startPlugins, so that call has to be made
 * elsewhere.
 */
package com.quaralia.plugin.application;

import android.content.res.Configuration;
import android.text.TextUtils;

import app.modules.plugin.base.Plugin;
import app.modules.plugin.base.PluginHolder;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.util.reflect.ResManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Application集中管理插件
 *
 */
public abstract class PluginApplication extends FrmApplication {
    /**
     * Filled only through addPlugin, which keeps at most one holder per class name.
     */
    public ArrayList<PluginHolder> plugins;

    /**
     * 开启所有的插件服务
     */
    public void startPlugins() {
        // The holders must exist before instantiatePlugins, and each instance must exist before
        // onCreate is called on it. A second call to startPlugins adds no duplicate holders, but
        // it creates new instances and calls onCreate on them again.
        loadPluginProviders();
        instantiatePlugins();
        if (plugins != null && plugins.size() > 0) {
            for (PluginHolder pluginHolder : plugins) {
                if (pluginHolder != null && pluginHolder.plugin != null) {
                    pluginHolder.plugin.onCreate();
                }
            }
        }
    }

    /**
     * 加载所有的插件
     */
    public void loadPluginProviders() {
        // A resource id of 0 or less means the array is missing, and then no plugin is loaded and
        // no error is raised.
        int resId = ResManager.getResourseIdByName("array", "plugin_provider");
        if (resId > 0) {
            String[] providers = getResources().getStringArray(resId);
            for (String provider : providers) {
                if (TextUtils.isEmpty(provider)) {
                    continue;
                }
                try {
                    Class<?> pClazz = Class.forName(provider);
                    // Only classes whose direct superclass is Plugin are accepted. A class that
                    // extends a subclass of Plugin is skipped without notice. Names that cannot be
                    // found are printed, and the loop continues with the next entry.
                    if (pClazz != null && pClazz.getSuperclass() == Plugin.class) {
                        this.addPlugin((Class<? extends Plugin>) pClazz);
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 实例化插件
     */
    public final void instantiatePlugins() {
        if (plugins != null && plugins.size() > 0) {
            for (PluginHolder pluginHolder : plugins) {
                if (pluginHolder != null) {
                    try {
                        // This needs an accessible no-argument constructor. If it fails, the error
                        // is printed and no new instance is assigned, and the null check below
                        // then skips setApplication.
                        pluginHolder.plugin = pluginHolder.pluginClass.newInstance();
                    } catch (InstantiationException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if (pluginHolder.plugin != null) {
                        pluginHolder.plugin.setApplication(this);
                    }
                }
            }
        }
    }

    /**
     * 添加插件
     * @param pluginClass
     */
    public void addPlugin(Class<? extends Plugin> pluginClass) {
        if (plugins == null) {
            plugins = new ArrayList<>();
        }
        // Duplicates are found by comparing class names, so listing the same provider twice in the
        // array still gives a single holder.
        if (plugins.size() > 0) {
            Iterator<PluginHolder> iterator = plugins.iterator();
            while (iterator.hasNext()) {
                PluginHolder pluginHolder = iterator.next();
                String name = pluginHolder.pluginClass.getName();
                String name2 = pluginClass.getName();
                if (name2.equals(name)) {
                    return;
                }
            }
        }
        PluginHolder pluginHolder = new PluginHolder(pluginClass);
        plugins.add(pluginHolder);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (plugins != null && plugins.size() > 0) {
            for (PluginHolder pluginHolder : plugins) {
                if (pluginHolder != null && pluginHolder.plugin != null) {
                    pluginHolder.plugin.onConfigurationChanged(newConfig);
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (!isFirstStart()) {
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (plugins != null && plugins.size() > 0) {
            for (PluginHolder pluginHolder : plugins) {
                if (pluginHolder != null && pluginHolder.plugin != null) {
                    pluginHolder.plugin.onLowMemory();
                }
            }
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (plugins != null && plugins.size() > 0) {
            for (PluginHolder pluginHolder : plugins) {
                if (pluginHolder != null && pluginHolder.plugin != null) {
                    pluginHolder.plugin.onTerminate();
                }
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (plugins != null && plugins.size() > 0) {
            for (PluginHolder pluginHolder : plugins) {
                if (pluginHolder != null && pluginHolder.plugin != null) {
                    pluginHolder.plugin.onTrimMemory(level);
                }
            }
        }
    }


}
