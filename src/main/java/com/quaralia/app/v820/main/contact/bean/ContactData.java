package com.quaralia.app.v820.main.contact.bean;

import java.util.List;

/**
 * The members of an address-book group (getGroupMemberList), each with the index letter the
 * group page sorts them by.
 */
public class ContactData {

    public List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A member of the group; letter is set on the page from the name's pinyin.
     */
    public static class ListBean {
        public String objectguid;
        public String objectname;
        public String ouname;
        public String title;
        public String photourl;
        public Boolean photoexist;
        public String letter;

        public String getObjectguid() {
            return objectguid;
        }

        public String getObjectname() {
            return objectname;
        }

        public String getOuname() {
            return ouname;
        }

        public String getTitle() {
            return title;
        }

        public String getPhotourl() {
            return photourl;
        }

        public Boolean getPhotoexist() {
            return photoexist;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }
    }
}
