package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A chosen IM chat group (groupid) or discussion group (roomid).
 */
public class ChatGroupBean extends Selectable implements Serializable {

    public String groupid;
    public String groupname;
    public String roomid;
    public String roomname;

    /**
     * Two beans are the same group when their groupid and roomid match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ChatGroupBean)) {
            return false;
        }
        ChatGroupBean bean = (ChatGroupBean) obj;
        return TextUtils.equals(groupid, bean.groupid) && TextUtils.equals(roomid, bean.roomid);
    }

    @Override
    public int hashCode() {
        int result = 31;
        result = 31 * result + (TextUtils.isEmpty(groupid) ? 0 : groupid.hashCode());
        result = 31 * result + (TextUtils.isEmpty(roomid) ? 0 : roomid.hashCode());
        return result;
    }
}
