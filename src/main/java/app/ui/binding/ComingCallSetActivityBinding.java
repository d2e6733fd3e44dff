/*
 * Collects the call-settings screen's views into one object, so callers reach them through final
 * fields instead of repeated lookups. inflate builds the tree from
 * R.layout.wpl_comingcallset_activity and passes its top view to bind. bind finds each required
 * child by id. It stops at the first one absent with a NullPointerException naming it, and
 * otherwise hands the views to the constructor. The top view must be a LinearLayout, because bind
 * casts it, and getRoot returns that same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public final class ComingCallSetActivityBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final RelativeLayout rlCommingCallNotificationItem;

    @NonNull
    public final RelativeLayout rlSynOrg;

    @NonNull
    public final SwitchButton tb;

    @NonNull
    public final View tbBtn;

    @NonNull
    public final SwitchButton tbNotification;

    @NonNull
    public final TextView tvCommingCallNotificationTip;

    @NonNull
    public final TextView tvSynTime;

    /**
     * Receives the views in the order bind looks them up. Every field is final, so one binding
     * stays tied to the single tree it was built from.
     */
    public ComingCallSetActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRight,
            @NonNull RelativeLayout rlCommingCallNotificationItem,
            @NonNull RelativeLayout rlSynOrg, @NonNull SwitchButton tb, @NonNull View tbBtn,
            @NonNull SwitchButton tbNotification,
            @NonNull TextView tvCommingCallNotificationTip, @NonNull TextView tvSynTime) {
        this.rootView = rootView;
        this.rlCommingCallNotificationItem = rlCommingCallNotificationItem;
        this.rlSynOrg = rlSynOrg;
        this.tb = tb;
        this.tbBtn = tbBtn;
        this.tbNotification = tbNotification;
        this.tvCommingCallNotificationTip = tvCommingCallNotificationTip;
        this.tvSynTime = tvSynTime;
    }

    /**
     * Returns the object bind received. After inflate, that is the layout's top view, already a
     * child of parent when attachToParent was true.
     */
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComingCallSetActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComingCallSetActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Giving parent here with false lets LayoutInflater build the root's layout params from
        // the XML without attaching it. Attaching is done just below, so one call serves both the
        // attached and the detached case.
        View root = inflater.inflate(R.layout.wpl_comingcallset_activity, parent, false);
        // When true, the root is appended as parent's last child before bind runs. bind therefore
        // searches the same subtree either way.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComingCallSetActivityBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if iv_right exists but rl_comming_call_notification_item does not, id still
        // holds R.id.rl_comming_call_notification_item when the break runs. The later ids are
        // never searched, and the message names that resource.
        missingId: {
            id = R.id.iv_right;
            ImageView ivRight = rootView.findViewById(id);
            if (ivRight == null) {
                break missingId;
            }

            id = R.id.rl_comming_call_notification_item;
            RelativeLayout rlCommingCallNotificationItem = rootView.findViewById(id);
            if (rlCommingCallNotificationItem == null) {
                break missingId;
            }

            id = R.id.rl_syn_org;
            RelativeLayout rlSynOrg = rootView.findViewById(id);
            if (rlSynOrg == null) {
                break missingId;
            }

            id = R.id.tb;
            SwitchButton tb = rootView.findViewById(id);
            if (tb == null) {
                break missingId;
            }

            id = R.id.tb_btn;
            View tbBtn = rootView.findViewById(id);
            if (tbBtn == null) {
                break missingId;
            }

            id = R.id.tb_notification;
            SwitchButton tbNotification = rootView.findViewById(id);
            if (tbNotification == null) {
                break missingId;
            }

            id = R.id.tv_comming_call_notification_tip;
            TextView tvCommingCallNotificationTip = rootView.findViewById(id);
            if (tvCommingCallNotificationTip == null) {
                break missingId;
            }

            id = R.id.tv_syn_time;
            TextView tvSynTime = rootView.findViewById(id);
            if (tvSynTime == null) {
                break missingId;
            }

            // Reached only after all eight lookups returned non-null. The cast needs the root view
            // itself to be a LinearLayout, or it throws ClassCastException.
            return new ComingCallSetActivityBinding((LinearLayout) rootView, ivRight,
                    rlCommingCallNotificationItem, rlSynOrg, tb, tbBtn, tbNotification,
                    tvCommingCallNotificationTip, tvSynTime);
        }
        // getResourceName turns the int id into its full package:type/entry name, so the message
        // shows a readable id instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
