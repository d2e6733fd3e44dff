package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;

/**
 * A member row of a contact group, as the getGroupMemberList call returns it.
 */
public class GroupUserBean extends Selectable implements Serializable {

    public String objectguid;
    public String objectname;
    public String sequenceid;

    /**
     * The member as a chooser user; the objectguid is the userguid.
     */
    public UserBean convert2UserBean() {
        UserBean userBean = new UserBean();
        super.copy(userBean);
        userBean.userguid = objectguid;
        userBean.displayname = objectname;
        userBean.sequenceid = sequenceid;
        return userBean;
    }
}
