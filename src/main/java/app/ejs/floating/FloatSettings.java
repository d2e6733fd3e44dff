package app.ejs.floating;

import app.base.ConfigStore;
import app.service.ServiceRegistry;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

/**
 * Whether the user turned on the float window of one applet edition (appid and debug flag). The
 * setting is kept per login in ConfigStore, like the float list of FloatAppletManager.
 */
public class FloatSettings {

    public final String appid;
    public final boolean debug;

    public FloatSettings(String appid, boolean debug) {
        this.appid = appid == null ? "" : appid;
        this.debug = debug;
    }

    public static FloatSettings getInstance(String appid, boolean debug) {
        return new FloatSettings(appid, debug);
    }

    private String key() {
        String loginId = ServiceRegistry.requireService(ICommonInfoProvider.class).getUserJson().optString("loginid", "");
        return "float_enabled-" + loginId + "-" + appid + "&" + debug;
    }

    public boolean isFloatEnabled() {
        return "1".equals(ConfigStore.INSTANCE.getString(key()));
    }

    public void setFloatEnabled(boolean enabled) {
        ConfigStore.INSTANCE.putString(key(), enabled ? "1" : "0");
    }
}
