package app.stat;

import floatwindow.applet.AppCore;

/**
 * Reports whether an applet (appid and edition) is still in use. One that is no longer in use is
 * closed and dropped from memory; one in use is left as it is.
 */
public class AppletStatistics {

    public final String appid;
    public final boolean debug;

    public AppletStatistics(String appid, boolean debug) {
        this.appid = appid;
        this.debug = debug;
    }

    public static AppletStatistics record(String appid, boolean debug) {
        return new AppletStatistics(appid, debug);
    }

    public void report(boolean inUse) {
        if (!inUse) {
            AppCore.finishApplet(appid);
        }
    }
}
