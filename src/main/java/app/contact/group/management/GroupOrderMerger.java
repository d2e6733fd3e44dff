/*
 * Merges two save results into one user-facing message for an RxJava BiFunction step. Each result
 * is a Pair of a success flag and a message.
 */
package app.contact.group.management;

import android.util.Pair;

import app.base.ApplicationHolder;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity;

import io.reactivex.functions.BiFunction;

/**
 * 创建合并逻辑，将两个接口的结果合并
 */
public class GroupOrderMerger implements BiFunction<Pair<Boolean, String>, Pair<Boolean, String>, String> {

    /**
     * The activity argument is neither stored nor used.
     */
    public GroupOrderMerger(final ContactGroupManagementActivity outerClass) {

    }

    /**
     * 合并逻辑
     */
    @Override
    public String apply(Pair<Boolean, String> stringJsonObjectPair, Pair<Boolean, String> stringJsonObjectPair2) throws Exception {
        String res;
        // Both succeeding gives the success text, and both failing gives the failure text. If only
        // the first fails, its own failure text is used; if only the second fails, that pair's
        // message is returned as is. Each flag is unboxed, so it must be non-null.
        if (stringJsonObjectPair.first && stringJsonObjectPair2.first) {
            res = ApplicationHolder.requireApplication().getString(R.string.contact_order_success);
        } else if ((!stringJsonObjectPair.first) && (!stringJsonObjectPair2.first)) {
            res = ApplicationHolder.requireApplication().getString(R.string.contact_order_fail);
        } else {
            if (!stringJsonObjectPair.first) {
                res = ApplicationHolder.requireApplication().getString(R.string.contact_my_order_fail);
            } else {
                res = stringJsonObjectPair2.second;
            }
        }
        return res;
    }
}
