/*
 * Data bean for an applet's server detail, filled field by field from JSON. The interface getters
 * expose the fields needed to fetch and check the package. Icon, description, source and isv are
 * extra display data. updateNow compares updatetype with the realtime constant, and copyFrom
 * overwrites every field in place so that existing references to this bean see the new detail.
 */
package com.quaralia.ejs.epth5.bean;

/**
 * Applet detail as returned by mp/getmpdetail. Field names are the JSON keys.
 */
public class Epth5DetailBean implements IEpth5DetailBean {

    /**
     * Update type that requires the new package before the page opens.
     */
    public static final String UPDATE_TYPE_REALTIME = "realtime";

    public String appkey;
    public String appguid;
    public String name;
    public String icon;
    public String des;
    public String source;
    public String isv;
    public String appkeyalias;
    public String version;
    public String md5;
    public String downloadurl;
    public String updatetype;
    public String minih5type;

    @Override
    public String getAppid() {
        return appkey;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAppguid() {
        return appguid;
    }

    @Override
    public String getAppkeyalias() {
        return appkeyalias;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getDownloadUrl() {
        return downloadurl;
    }

    @Override
    public String getMinih5type() {
        return minih5type;
    }

    @Override
    public boolean updateNow() {
        // The constant is compared first, so a null updatetype gives false, which means a
        // background update. The comparison is case-sensitive, so "Realtime" also gives false.
        return UPDATE_TYPE_REALTIME.equals(updatetype);
    }

    public String getIcon() {
        return icon;
    }

    public String getDes() {
        return des;
    }

    /**
     * des is the only field with a setter, so other code can replace the description without
     * touching the rest.
     */
    public void setDes(String des) {
        this.des = des;
    }

    public String getSource() {
        return source;
    }

    public String getIsv() {
        return isv;
    }

    /**
     * Copies every field of other into this bean, so holders of this object see the new values.
     */
    public void copyFrom(Epth5DetailBean other) {
        // A null other throws NullPointerException here, before any field changes. Each field is
        // assigned, so null values in other also clear the fields of this bean.
        this.appkey = other.appkey;
        this.appguid = other.appguid;
        this.name = other.name;
        this.icon = other.icon;
        this.des = other.des;
        this.source = other.source;
        this.isv = other.isv;
        this.appkeyalias = other.appkeyalias;
        this.version = other.version;
        this.md5 = other.md5;
        this.downloadurl = other.downloadurl;
        this.updatetype = other.updatetype;
        this.minih5type = other.minih5type;
    }
}
