/*
 * Holds one person's details as public fields mirrored by read-only getters, with two nested
 * holders for work entries and groups. Data enters only through the fields; the getters return
 * them unchanged, so nulls and untouched defaults pass straight through to the page.
 */
package com.quaralia.app.v820.main.contact.bean;

import java.util.List;

/**
 * The "custom" of getUserDetailDimension: one person of the contact book with the phone numbers
 * (each with its tip), the work entries and the address-book groups the person is in.
 */
public class ContactPeopleDetailBean {

    public String userguid;
    public String sequenceid;
    public String displayname;
    public String title;
    public String sex;
    public String photourl;
    public String src;
    public String backgroundcolor;
    /**
     * Boxed Boolean, so it may be null, and unboxing it without a check throws.
     */
    public Boolean photoexist;
    /**
     * Kept as a string rather than a boolean; its values are not interpreted anywhere in this
     * class.
     */
    public String isstaruser;
    /**
     * Each phone field is followed by a tip field with the same prefix, and the pairs are read
     * together.
     */
    public String mobile;
    public String mobiletip;
    public String telephoneoffice;
    public String telephoneofficetip;
    public String telephonehome;
    public String telephonehometip;
    public String email;
    public String carnum;
    public String postalcode;
    public String responsibilitiy;
    /**
     * Stays null if the data carried no entries, so check it before iterating.
     */
    public List<WorkInfo> workinfos;
    /**
     * A single object rather than a list; every group is packed into its two strings.
     */
    public GroupList grouplist;

    public String getUserguid() {
        return userguid;
    }

    public String getSequenceid() {
        return sequenceid;
    }

    public String getDisplayname() {
        return displayname;
    }

    public String getTitle() {
        return title;
    }

    public String getSex() {
        return sex;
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

    public String getIsstaruser() {
        return isstaruser;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobiletip() {
        return mobiletip;
    }

    public String getTelephoneoffice() {
        return telephoneoffice;
    }

    public String getTelephoneofficetip() {
        return telephoneofficetip;
    }

    public String getTelephonehome() {
        return telephonehome;
    }

    public String getTelephonehometip() {
        return telephonehometip;
    }

    public String getEmail() {
        return email;
    }

    public String getCarnum() {
        return carnum;
    }

    public String getPostalcode() {
        return postalcode;
    }

    public String getResponsibilitiy() {
        return responsibilitiy;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this bean.
     */
    public List<WorkInfo> getWorkinfos() {
        return workinfos;
    }

    public GroupList getGrouplist() {
        return grouplist;
    }

    /**
     * One post of the person: the department, its parent unit and the office contacts.
     */
    public static class WorkInfo {
        public String ouname;
        public String baseouname;
        public String officetel;
        public String fax;
        public String officeaddress;
        public String title;

        public String getOuname() {
            return ouname;
        }

        public String getBaseouname() {
            return baseouname;
        }

        public String getOfficetel() {
            return officetel;
        }

        public String getFax() {
            return fax;
        }

        public String getOfficeaddress() {
            return officeaddress;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * The person's address-book groups: names and guids, each joined by commas.
     */
    public static class GroupList {
        /**
         * Neither string is split here; readers must split them on commas themselves.
         */
        public String groupnames;
        public String groupguids;

        public String getGroupnames() {
            return groupnames;
        }

        public String getGroupguids() {
            return groupguids;
        }
    }
}
