/*
 * Holds one department of the person picker: its users, its direct child departments and server
 * attributes kept as strings. Equality and hashing key on ouguid, so separately loaded beans for
 * one department match in sets, and the oulist tree lets user totals be summed recursively.
 */
package com.quaralia.app.widget.chooseperson.bean;

import android.text.TextUtils;

import com.app.base.common.util.NumberUtil;
import com.app.base.common.util.StringCheckUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OUBean extends Selectable implements Serializable {

    public List<UserBean> userlist = new ArrayList<>(); // 该部门下的人员
    public List<OUBean> oulist = new ArrayList<>(); // 该部门的直属部门

    public String dimensiongguid;
    public String fullouname;
    public String haschildou;
    public String haschilduser;
    public String ismyou;
    public String ordernum;
    public String ouguid;
    public String ouname;
    public String parentouguid;
    public String usercount;

    public String title;
    public boolean isNeedGetDataFromInterent; // 是否需要从网络获取人员信息

    /**
     * 将当前部门信息拷贝到 super_bean
     */
    public void copy(OUBean super_bean) {
        // Copies only the listed fields; the two lists are assigned by reference, so afterwards
        // both beans share and mutate the same user and child lists.
        super.copy(super_bean);

        super_bean.ouguid = this.ouguid;
        super_bean.ouname = this.ouname;
        super_bean.haschildou = this.haschildou;
        super_bean.haschilduser = this.haschilduser;

        super_bean.parentouguid = this.parentouguid;
        super_bean.usercount = this.usercount;

        super_bean.oulist = this.oulist;
        super_bean.userlist = this.userlist;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OUBean)) {
            return false;
        }

        OUBean bean = (OUBean) obj;
        if (!TextUtils.equals(ouguid, bean.ouguid)) {
            return false;
        }
        // A missing name on either side does not block a match: beans with the same ouguid are
        // equal then, and names are compared only when both exist.
        if (TextUtils.isEmpty(ouname) || TextUtils.isEmpty(bean.ouname)) {
            return true;
        }

        return TextUtils.equals(ouname, bean.ouname);
    }

    /**
     * 计算该部门及所有子部门的人员总数
     */
    public int calcuUserCount() {
        if (oulist.size() == 0) {
            return userlist.size();
        }

        int count = userlist.size();
        for (OUBean ouBean : oulist) {
            count += ouBean.calcuUserCount();
        }
        return count;
    }

    /**
     * 获取该部门人员和子部门的人员总数
     */
    public int getUserCount() {
        if (!TextUtils.isEmpty(usercount) && StringCheckUtil.isNumeric(usercount)) {
            return NumberUtil.parseInt(usercount);
        } else {
            // Example: usercount "12" returns 12; null, "" or a non-numeric value falls back to
            // the recursive sum, e.g. 2 own users plus children holding 3 and 1 give 6.
            return calcuUserCount();
        }
    }

    @Override
    public int hashCode() {
        int result = 31;
        result = 31 * result + (TextUtils.isEmpty(ouguid) ? 0 : ouguid.hashCode());
        return result;
    }
}
