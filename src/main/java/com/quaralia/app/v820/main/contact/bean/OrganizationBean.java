/*
 * Holds one level of the tree as two lists, units and people, each made of public string fields
 * with getters. Only the two top-level lists have setters, so a level changes by swapping whole
 * lists.
 */
package com.quaralia.app.v820.main.contact.bean;

import java.util.List;

/**
 * One level of the organisation tree from getOuAndUserListDimension: the units ("oulists") and
 * the people ("userlist") directly under a department.
 */
public class OrganizationBean {

    /**
     * Both lists stay null until filled; check them before iterating.
     */
    public List<OulistBean> oulist;
    public List<UserlistBean> userlist;

    public List<OulistBean> getOulist() {
        return oulist;
    }

    /**
     * Stores the given list as it is; later changes to the caller's list show up here.
     */
    public void setOulist(List<OulistBean> oulist) {
        this.oulist = oulist;
    }

    public List<UserlistBean> getUserlist() {
        return userlist;
    }

    public void setUserlist(List<UserlistBean> userlist) {
        this.userlist = userlist;
    }

    /**
     * A unit under the department with its number of people.
     */
    public static class OulistBean {
        public String ouname;
        public String ouguid;
        /**
         * usercount is kept as text; it must be parsed before any arithmetic.
         */
        public String usercount;

        public String getOuname() {
            return ouname;
        }

        public String getOuguid() {
            return ouguid;
        }

        public String getUsercount() {
            return usercount;
        }
    }

    /**
     * A person directly in the department.
     */
    public static class UserlistBean {
        public String userguid;
        public String displayname;
        public String photourl;
        public String src;
        public String backgroundcolor;
        /**
         * Boxed Boolean: it may be null, and unboxing null throws.
         */
        public Boolean photoexist;
        public String title;
        public String baseouname;

        public String getUserguid() {
            return userguid;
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

        public String getTitle() {
            return title;
        }

        public String getBaseouname() {
            return baseouname;
        }
    }
}
