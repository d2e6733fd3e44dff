package com.quaralia.ejs.epth5.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * An applet link: "h5://appid[.tag][/path][?query][#fragment]". The tag ".debug" opens the
 * debug edition of the applet; other tags, such as ".workflow", mark special pages.
 */
public class Epth5UriBean implements Serializable {

    public static final String SCHEME = "h5";
    public static final String TAG_DEBUG = ".debug";

    public String appid;
    /**
     * The part of the host after the appid, including its leading dot, or "".
     */
    public String epth5Tag;
    public String path;
    public String query;
    public String fragment;

    /**
     * Returns null for anything that is not an "h5://" link with an appid.
     */
    public static Epth5UriBean parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        if (!SCHEME.equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        Epth5UriBean bean = new Epth5UriBean();
        int dot = host.indexOf('.');
        bean.appid = dot < 0 ? host : host.substring(0, dot);
        bean.epth5Tag = dot < 0 ? "" : host.substring(dot);
        if (TextUtils.isEmpty(bean.appid)) {
            return null;
        }
        bean.path = uri.getEncodedPath();
        bean.query = uri.getEncodedQuery();
        bean.fragment = uri.getEncodedFragment();
        return bean;
    }

    public String getAppid() {
        return appid;
    }

    public boolean isDebug() {
        return TAG_DEBUG.equals(epth5Tag);
    }

    public String getEpth5Tag() {
        return epth5Tag;
    }

    public String getQuery() {
        return query;
    }

    /**
     * The link again, as parse reads it.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(SCHEME).append("://").append(appid).append(epth5Tag);
        if (!TextUtils.isEmpty(path)) {
            sb.append(path);
        }
        if (!TextUtils.isEmpty(query)) {
            sb.append('?').append(query);
        }
        if (!TextUtils.isEmpty(fragment)) {
            sb.append('#').append(fragment);
        }
        return sb.toString();
    }
}
