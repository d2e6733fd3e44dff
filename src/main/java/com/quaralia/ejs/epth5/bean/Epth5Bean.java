package com.quaralia.ejs.epth5.bean;

import java.io.Serializable;

/**
 * One opened applet: the link it was opened with and its server detail. It travels as a
 * Serializable extra or argument under the key "epth5bean".
 */
public class Epth5Bean implements Serializable {

    public IEpth5DetailBean epth5Detail;

    public Epth5UriBean epth5UriBean;

    /**
     * The appid of the link, else that of the detail, else "".
     */
    public String getAppid() {
        if (epth5UriBean != null) {
            return epth5UriBean.getAppid();
        }
        if (epth5Detail != null) {
            return epth5Detail.getAppid();
        }
        return "";
    }

    public boolean isDebug() {
        return epth5UriBean != null && epth5UriBean.isDebug();
    }
}
