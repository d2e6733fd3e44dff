package app.modules.plugin.base;

import android.app.Application;
import android.content.res.Configuration;

/**
 * Base of a plugin's ApplicationLogic. PluginApplication creates each plugin named in the
 * "plugin_provider" array, hands it the application and forwards the application's lifecycle to it.
 */
public abstract class Plugin {

    public Application application;

    public void setApplication(Application application) {
        this.application = application;
    }

    public void onCreate() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onLowMemory() {
    }

    public void onTerminate() {
    }

    public void onTrimMemory(int level) {
    }
}
