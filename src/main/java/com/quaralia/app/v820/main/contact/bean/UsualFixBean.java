/*
 * Holds one starred contact as public string fields plus a boxed Boolean for whether a photo
 * exists, each read back through a getter that does nothing else. Nothing here sets or checks a
 * value, so any field may be null when the source data leaves it out.
 */
package com.quaralia.app.v820.main.contact.bean;

/**
 * A starred ("usual") contact from starUserList.
 */
public class UsualFixBean {

    public String userguid;
    public String sequenceid;
    public String displayname;
    public String photourl;
    public String src;
    public String backgroundcolor;
    /**
     * Boxed, so it can be null as well as true or false, and unboxing a null value throws.
     */
    public Boolean photoexist;
    public String baseouname;
    public String title;
    public String mobile;
    public String ccworksequenceid;

    public String getUserguid() {
        return userguid;
    }

    public String getSequenceid() {
        return sequenceid;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getSrc() {
        return src;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public Boolean getPhotoexist() {
        return photoexist;
    }

    public String getBaseouname() {
        return baseouname;
    }

    public String getTitle() {
        return title;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCcworksequenceid() {
        return ccworksequenceid;
    }
}
