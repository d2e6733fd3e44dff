/*
 * Static helpers that bring bean flags in line with the chosen collections. unselectAll clears and
 * removes selectable entries; the two update methods recompute each row's canSelect from the
 * disabled guids, plus a non-empty sequenceid rule in single-choice mode, then set selected by
 * membership in the chosen set. Null chosen or disabled collections count as empty, and an
 * exception inside a loop is printed and swallowed, leaving earlier rows updated.
 */
package app.choose.util;

import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;

public class SelectionHelper {
    public static void unselectAll(Collection<? extends Selectable> list) {
        if (list == null) return;
        Iterator<? extends Selectable> iterator = list.iterator();

        while (iterator.hasNext()) {
            Selectable selectable = iterator.next();

            // Entries that cannot be selected stay in the collection with their flag, e.g. a
            // disabled user chosen in advance.
            if (selectable.canSelect) {
                selectable.selected = false;
                // Removing through the iterator avoids a ConcurrentModificationException; the
                // collection's iterator must support remove.
                iterator.remove();
            }
        }
    }

    public static void updateUserSelectState(Collection<UserBean> selected, Collection<String> noneSelectableGuids,
                                       Collection<GroupUserBean> groupUserList, Boolean isSingleChoose) {
        if (selected == null) {
            selected = new LinkedHashSet<>();
        }

        if (noneSelectableGuids == null) {
            noneSelectableGuids = Collections.emptyList();
        }

        try {
            for (GroupUserBean bean : groupUserList) {
                // A row is disabled when either its objectguid or its sequenceid is listed.
                bean.canSelect = !noneSelectableGuids.contains(bean.objectguid)&&!noneSelectableGuids.contains(bean.sequenceid);
                if(bean.canSelect){
                    if(isSingleChoose){
                        // Example: in single-choice mode an unlisted row with an empty sequenceid
                        // still becomes unselectable.
                        bean.canSelect = !TextUtils.isEmpty(bean.sequenceid);
                    }
                }
                // Membership relies on the converted UserBean's equality.
                bean.selected = selected.contains(bean.convert2UserBean());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateOuSelectState(Collection<OUBean> selected, Collection<UserBean> selectedUsers,
                                     Collection<String> noneSelectableGuids, OUBean ouBean, Boolean isSingleChoose) {
        if (selectedUsers == null) {
            selectedUsers = new LinkedHashSet<>();
        }

        if (noneSelectableGuids == null) {
            noneSelectableGuids = Collections.emptyList();
        }

        try {
            for (UserBean bean : ouBean.userlist) {
                bean.canSelect = !noneSelectableGuids.contains(bean.userguid)&&!noneSelectableGuids.contains(bean.sequenceid);
                if(bean.canSelect){
                    if(isSingleChoose){
                        bean.canSelect = !TextUtils.isEmpty(bean.sequenceid);
                    }
                }
                bean.selected = selectedUsers.contains(bean);
            }

            // Child OUs only get selected set; their canSelect is left untouched, and a null set
            // skips them.
            if (selected != null) {
                for (OUBean bean : ouBean.oulist) {
                    bean.selected = selected.contains(bean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
