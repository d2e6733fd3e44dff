package com.mobile.applet.host.manager;

import com.quaralia.ejs.epth5.bean.Epth5Bean;

/**
 * An activity that shows one applet. AppCore keeps these per appid to close or reuse them.
 */
public interface AppletHost {

    /**
     * "" until the applet is known.
     */
    String getAppId();

    Epth5Bean getEpth5Bean();

    /**
     * Finishes at once, without the applet's own back handling.
     */
    void forceFinish();

    /**
     * True while the applet page is still starting.
     */
    boolean isNotStopped();
}
