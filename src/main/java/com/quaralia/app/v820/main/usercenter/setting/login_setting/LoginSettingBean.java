/*
 * Carries the default-login-page settings as a flag string plus the list of departments that can
 * be chosen. Each department has its own flag marking the current default. Fields are public and
 * named after the response keys, and isdefaultlogin is the only one with a setter.
 */
package com.quaralia.app.v820.main.usercenter.setting.login_setting;

import java.util.List;

/**
 * 默认登录页数据（getdefaultsecondoulist_v8 的返回，由 Gson 按字段名解析）
 */
public class LoginSettingBean {
    /**
     * "1"：已开启默认登录页
     */
    public String isopendefault;
    public List<OuList> oulist;

    public String getIsopendefault() {
        return isopendefault;
    }

    public List<OuList> getOulist() {
        return oulist;
    }

    /**
     * 可选为默认登录页的部门
     */
    public static class OuList {
        public String ouguid;
        public String fullouname;
        public String title;
        /**
         * "1"：当前的默认登录部门
         */
        public String isdefaultlogin;

        public String getOuguid() {
            return ouguid;
        }

        public String getFullouname() {
            return fullouname;
        }

        public String getTitle() {
            return title;
        }

        public String getIsdefaultlogin() {
            return isdefaultlogin;
        }

        public void setIsdefaultlogin(String isdefaultlogin) {
            this.isdefaultlogin = isdefaultlogin;
        }
    }
}
