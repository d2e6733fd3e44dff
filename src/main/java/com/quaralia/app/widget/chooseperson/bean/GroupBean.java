package com.quaralia.app.widget.chooseperson.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contact group (我的分组 / 公共分组) as the group list call returns it. Its members are loaded on
 * demand and cached in groupUsers.
 */
public class GroupBean implements Serializable {

    public String groupguid;
    public String groupname;
    /**
     * Number of members the server reports; "0" means there is nothing to load.
     */
    public String addresscount;

    public List<GroupUserBean> groupUsers = new ArrayList<>();
}
