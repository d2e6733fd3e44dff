/*
 * Binds the notification-settings screen from R.layout.wpl_notificationset_activity, whose top
 * view must be a LinearLayout. bind searches nine ids in alphabetical order and throws a
 * NullPointerException naming the first missing one. Otherwise it casts the root and builds the
 * binding. The fields expose the message-type container and list plus four SwitchButtons, so
 * callers can read or set those toggles directly.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public final class NotificationSetActivityBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout llMsgType;

    @NonNull
    public final RecyclerView rvMsgType;

    @NonNull
    public final SwitchButton switchClassic;

    @NonNull
    public final SwitchButton tbNotification;

    @NonNull
    public final SwitchButton tbVibrate;

    @NonNull
    public final SwitchButton tbVoice;

    /**
     * Arguments arrive in bind's lookup order. A view added to the layout should take the matching
     * position here and in bind.
     */
    public NotificationSetActivityBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout layoutClassic, @NonNull LinearLayout llMsgType,
            @NonNull LinearLayout llSet, @NonNull RelativeLayout rlPwd,
            @NonNull RecyclerView rvMsgType, @NonNull SwitchButton switchClassic,
            @NonNull SwitchButton tbNotification, @NonNull SwitchButton tbVibrate,
            @NonNull SwitchButton tbVoice) {
        this.rootView = rootView;
        this.llMsgType = llMsgType;
        this.rvMsgType = rvMsgType;
        this.switchClassic = switchClassic;
        this.tbNotification = tbNotification;
        this.tbVibrate = tbVibrate;
        this.tbVoice = tbVoice;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationSetActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationSetActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent gives layout params only. Attaching happens in the explicit addView below when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.wpl_notificationset_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationSetActivityBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if layout_classic, ll_msg_type and ll_set exist but rl_pwd does not, id holds
        // R.id.rl_pwd at the break. rv_msg_type through tb_voice are never searched, and the
        // message names rl_pwd.
        missingId: {
            id = R.id.layout_classic;
            LinearLayout layoutClassic = rootView.findViewById(id);
            if (layoutClassic == null) {
                break missingId;
            }

            id = R.id.ll_msg_type;
            LinearLayout llMsgType = rootView.findViewById(id);
            if (llMsgType == null) {
                break missingId;
            }

            id = R.id.ll_set;
            LinearLayout llSet = rootView.findViewById(id);
            if (llSet == null) {
                break missingId;
            }

            id = R.id.rl_pwd;
            RelativeLayout rlPwd = rootView.findViewById(id);
            if (rlPwd == null) {
                break missingId;
            }

            id = R.id.rv_msg_type;
            RecyclerView rvMsgType = rootView.findViewById(id);
            if (rvMsgType == null) {
                break missingId;
            }

            id = R.id.switch_classic;
            SwitchButton switchClassic = rootView.findViewById(id);
            if (switchClassic == null) {
                break missingId;
            }

            // The same id is also looked up by the call-settings binding. findViewById searches
            // only below rootView, so each binding gets the view from its own tree.
            id = R.id.tb_notification;
            SwitchButton tbNotification = rootView.findViewById(id);
            if (tbNotification == null) {
                break missingId;
            }

            id = R.id.tb_vibrate;
            SwitchButton tbVibrate = rootView.findViewById(id);
            if (tbVibrate == null) {
                break missingId;
            }

            id = R.id.tb_voice;
            SwitchButton tbVoice = rootView.findViewById(id);
            if (tbVoice == null) {
                break missingId;
            }

            // The root view itself must be a LinearLayout. The cast runs only after all nine views
            // are found.
            return new NotificationSetActivityBinding((LinearLayout) rootView, layoutClassic,
                    llMsgType, llSet, rlPwd, rvMsgType, switchClassic, tbNotification, tbVibrate,
                    tbVoice);
        }
        // Resolves the int left in id to its package:type/entry name before building the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
