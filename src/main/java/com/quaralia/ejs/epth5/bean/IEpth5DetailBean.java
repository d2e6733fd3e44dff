package com.quaralia.ejs.epth5.bean;

import java.io.Serializable;

/**
 * Server detail of an applet or of an applet card: what the updater needs to fetch and check its
 * package, and what the menus show.
 */
public interface IEpth5DetailBean extends Serializable {

    /**
     * The applet id used in "h5://appid" links, the server's appkey.
     */
    String getAppid();

    String getName();

    String getAppguid();

    String getAppkeyalias();

    String getVersion();

    String getMd5();

    String getDownloadUrl();

    String getMinih5type();

    /**
     * True when a new version must be installed before the page opens, false when it may be
     * downloaded in the background.
     */
    boolean updateNow();
}
