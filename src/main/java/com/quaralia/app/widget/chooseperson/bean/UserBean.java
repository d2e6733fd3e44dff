/*
 * Holds one selectable person for the picker, with identity split across userguid, sequenceid and
 * ouguid, any of which may be absent. copy pushes every field into another bean, getUsername picks
 * the shown name, and equals matches users by whichever ids both sides carry.
 */
package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class UserBean extends Selectable implements Serializable {

    public String username;
    public String userguid;
    public String displayname;
    public String photourl; // 头像url
    public String sequenceid;
    public String title;
    public String baseouname; // 基础单位名称
    public String ouname; // 所在单位
    public String ouguid; // 所在单位的guid
    public String src; // 图片地址
    public String backgroundcolor;
    public Boolean photoexist; // 是否存在头像

    public void copy(UserBean super_bean) {
        super.copy(super_bean);

        super_bean.userguid = this.userguid;
        super_bean.username = this.username;
        super_bean.sequenceid = this.sequenceid;
        super_bean.displayname = this.displayname;
        super_bean.photourl = this.photourl;
        super_bean.title = this.title;
        super_bean.baseouname = this.baseouname;
        super_bean.ouguid = this.ouguid;
        super_bean.ouname = this.ouname;
        super_bean.src = this.src;
        super_bean.backgroundcolor = this.backgroundcolor;
        super_bean.photoexist = this.photoexist;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserBean)) {
            return false;
        }

        UserBean otherBean = ((UserBean) obj);

        boolean guid_same = true;
        // 只有 userguid 或 sequenceid 参与比较时才可能相等
        boolean hasCompared = false;
        // Each id pair is compared only when both sides have it; at least one userguid or
        // sequenceid comparison must happen, otherwise equals returns false whatever the names
        // say.
        if (!(TextUtils.isEmpty(userguid) || TextUtils.isEmpty(otherBean.userguid))) {
            hasCompared = true;
            guid_same = TextUtils.equals(userguid, otherBean.userguid);
        }
        if (!(TextUtils.isEmpty(sequenceid) || TextUtils.isEmpty(otherBean.sequenceid))) {
            hasCompared = true;
            guid_same = guid_same && TextUtils.equals(sequenceid, otherBean.sequenceid);
        }
        // ouguid can veto a match but never makes one on its own, since it leaves hasCompared
        // unset.
        if (!(TextUtils.isEmpty(ouguid) || TextUtils.isEmpty(otherBean.ouguid))) {
            guid_same = guid_same && TextUtils.equals(ouguid, otherBean.ouguid);
        }
        // Example: both userguid "u1", no sequenceid, no ouguid on one side, names "Li" and ""
        // gives true; names "Li" and "Wang" gives false.
        if (TextUtils.isEmpty(getUsername()) || TextUtils.isEmpty(otherBean.getUsername())) {
            return guid_same & hasCompared;
        }

        return guid_same & TextUtils.equals(getUsername(), otherBean.getUsername()) & hasCompared;

    }

    public String getUsername() {
        // Falls back from username to displayname, and to an empty string when both are empty, so
        // callers never get null.
        String displayStr = username;

        if (TextUtils.isEmpty(username)) {
            displayStr = displayname;
        }

        return TextUtils.isEmpty(displayStr) ? "" : displayStr;
    }

    @Override
    public int hashCode() {
        // Equal users need not share a userguid or a sequenceid (equals compares each only when
        // both sides have it), so no field is hashed: every user hashes alike.
        return 31;
    }
}
