package com.mobile.applet.core.cache;

import android.text.TextUtils;

import app.base.ConfigStore;

import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.IEpth5DetailBean;
import com.google.gson.Gson;

/**
 * The last applet detail fetched from the server, kept per appid and edition (debug or release)
 * in ConfigStore, so pages can show it before the server answers.
 */
public class Epth5DetailStore {

    public static final String KEY_PREFIX = "epth5_detail-";

    public final String appid;
    public final boolean debug;
    public final IEpth5DetailBean detail;

    public Epth5DetailStore(String appid, boolean debug, IEpth5DetailBean detail) {
        this.appid = appid;
        this.debug = debug;
        this.detail = detail;
    }

    public static void save(Epth5DetailBean detail, boolean debug) {
        if (detail == null || TextUtils.isEmpty(detail.getAppid())) {
            return;
        }
        ConfigStore.INSTANCE.putString(key(detail.getAppid(), debug), new Gson().toJson(detail));
    }

    /**
     * Always an entry; its detail is null when nothing was stored.
     */
    public static Epth5DetailStore query(String appid, boolean debug) {
        String json = ConfigStore.INSTANCE.getString(key(appid, debug));
        Epth5DetailBean detail = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Epth5DetailBean.class);
        return new Epth5DetailStore(appid, debug, detail);
    }

    public IEpth5DetailBean getDetail() {
        return detail;
    }

    private static String key(String appid, boolean debug) {
        return KEY_PREFIX + appid + (debug ? "-debug" : "");
    }
}
