/*
 * Holds one contact-book dimension and its departments as public string fields with plain getters.
 * Nothing is parsed, so flags and counts stay strings.
 */
package com.quaralia.app.v820.main.contact.bean;

import java.util.List;

/**
 * One entry of the "dimensionslist" returned by getDimensionList: a dimension of the contact
 * book (contact version 8) with its top-level departments.
 */
public class DimensionBean {

    public String dimensiongguid;
    public String title;
    /**
     * Null until filled; getOulists returns this same list without copying it.
     */
    public List<ouList> oulists;

    public String getDimensiongguid() {
        return dimensiongguid;
    }

    public String getTitle() {
        return title;
    }

    public List<ouList> getOulists() {
        return oulists;
    }

    /**
     * A department of the dimension.
     */
    public static class ouList {
        public String fullouname;
        /**
         * haschildou, haschilduser and ismyou are strings, so callers compare text rather than
         * booleans.
         */
        public String haschildou;
        public String haschilduser;
        public String ismyou;
        /**
         * ordernum and usercount are strings too; comparing them as text puts "10" before "9", so
         * parse them first for numeric order.
         */
        public String ordernum;
        public String ouguid;
        public String ouname;
        public String parentouguid;
        public String usercount;

        public String getFullouname() {
            return fullouname;
        }

        public String getHaschildou() {
            return haschildou;
        }

        public String getHaschilduser() {
            return haschilduser;
        }

        public String getIsmyou() {
            return ismyou;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public String getOuguid() {
            return ouguid;
        }

        public String getOuname() {
            return ouname;
        }

        public String getParentouguid() {
            return parentouguid;
        }

        public String getUsercount() {
            return usercount;
        }
    }
}
