package com.quaralia.ejs.epth5.bean;

/**
 * Detail of one applet card package, as returned by mp/getcardmpdetail or built by miniH5.applyCard.
 * Field names are the JSON keys. A card belongs to the applet named by appkey.
 */
public class Epth5CardDetailBean implements IEpth5DetailBean {

    public String minih5type;
    public String cardguid;
    public String cardname;
    public String downloadurl;
    public String updatetype;
    public String appkey;
    public String version;
    public String md5;

    @Override
    public String getAppid() {
        return appkey;
    }

    @Override
    public String getName() {
        return cardname;
    }

    @Override
    public String getAppguid() {
        return cardguid;
    }

    /**
     * Cards have no alias.
     */
    @Override
    public String getAppkeyalias() {
        return "";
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
        return Epth5DetailBean.UPDATE_TYPE_REALTIME.equals(updatetype);
    }
}
