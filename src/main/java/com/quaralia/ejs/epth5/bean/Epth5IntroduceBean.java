package com.quaralia.ejs.epth5.bean;

/**
 * Introduction of an application shown by AppIntroduceDialog, read from the
 * appcenter/getapplicationdetail reply. Field names are the JSON keys.
 */
public class Epth5IntroduceBean {

    public String imgurl;
    public String applicationname;
    public String source;
    public String applicationdesc;

    public String getImgurl() {
        return imgurl;
    }

    public String getApplicationname() {
        return applicationname;
    }

    public String getSource() {
        return source;
    }

    public String getApplicationdesc() {
        return applicationdesc;
    }
}
