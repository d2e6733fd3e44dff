package com.quaralia.ejs.h5applets.bean;

import com.quaralia.ejs.epth5.bean.Epth5Bean;

/**
 * The Epth5Bean of an applet page together with its navigation style.
 */
public class AppletsBean extends Epth5Bean {

    public NavStyleConfig navStyleConfig;

    /**
     * Null for null. An AppletsBean is returned as it is; any other bean is copied without a
     * navigation style.
     */
    public static AppletsBean fromEpth5Bean(Epth5Bean bean) {
        if (bean == null) {
            return null;
        }
        if (bean instanceof AppletsBean) {
            return (AppletsBean) bean;
        }
        AppletsBean applets = new AppletsBean();
        applets.epth5Detail = bean.epth5Detail;
        applets.epth5UriBean = bean.epth5UriBean;
        return applets;
    }
}
