package com.quaralia.contact.bean;

import com.quaralia.app.widget.chooseperson.bean.UserBean;

/**
 * A person as the contact sync delivers it ("userlist" / add / update / delete) and as the local
 * getContactDetailInfo answers it: the list fields of UserBean plus the contact details.
 */
public class UserDetailBean extends UserBean {

    public String loginid;
    public String sex;
    public String mobile;
    public String telephoneoffice;
    public String telephonehome;
    public String email;
    public String ordernum;
}
