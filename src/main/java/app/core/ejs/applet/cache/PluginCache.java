package app.core.ejs.applet.cache;

import android.text.TextUtils;

import app.base.ApplicationHolder;
import app.base.util.FileSizeUtils;

import com.quaralia.ejs.epth5.bean.PluginJsonBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * The installed package of one applet edition: root/appid holds the unzipped package with its
 * plugin.json (and the applet's cards under cardlist/), root/appid_temp the package being unzipped.
 * Debug and release editions have roots of their own.
 */
public class PluginCache {

    public static final String PLUGIN_JSON = "plugin.json";

    public final String appId;
    public final boolean debug;

    public PluginCache(String appId, boolean debug) {
        this.appId = appId == null ? "" : appId;
        this.debug = debug;
    }

    /**
     * The folder the packages of one edition are installed in, under the app's files.
     */
    public static String getRootPath(boolean debug) {
        File root = new File(ApplicationHolder.requireApplication().getFilesDir(), debug ? "epth5/debug" : "epth5/release");
        return root.getAbsolutePath();
    }

    public File getAppDir() {
        return new File(getRootPath(debug), appId);
    }

    /**
     * Where a downloaded package is unzipped before it replaces the installed one.
     */
    public File getUnzipDir() {
        return new File(getRootPath(debug), appId + "_temp");
    }

    public void clearTempDir() {
        FileSizeUtils.delete(getUnzipDir());
    }

    public boolean isInstalled() {
        return !TextUtils.isEmpty(appId) && new File(getAppDir(), PLUGIN_JSON).isFile();
    }

    /**
     * The installed package's plugin.json; null when nothing is installed or the file does not
     * parse.
     */
    public PluginJsonBean readPluginJson() {
        if (!isInstalled()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(new File(getAppDir(), PLUGIN_JSON)), Charset.forName("UTF-8"))) {
            return new Gson().fromJson(reader, PluginJsonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * True when the package asks to stay in memory after it is closed (keepInMemory "alive").
     */
    public boolean isMemoryKept() {
        PluginJsonBean pluginJson = readPluginJson();
        return pluginJson != null && TextUtils.equals(pluginJson.getKeepInMemory(), PluginJsonBean.KEEP_IN_MEMORY_ALIVE);
    }
}
