package app.modules.plugin.base;

/**
 * A plugin class named by the application and, once created, its instance.
 */
public class PluginHolder {

    public Class<? extends Plugin> pluginClass;

    public Plugin plugin;

    public PluginHolder(Class<? extends Plugin> pluginClass) {
        this.pluginClass = pluginClass;
    }
}
