/*
 * Binds the system settings screen. Its ConstraintLayout root holds a logout QMUIRoundButton, an
 * icon, an app-name text, a version text, a settings RecyclerView and a View with the id view.
 * inflate creates the layout unattached, optionally adds it to the parent, and calls bind. bind
 * needs all six child ids to resolve before it builds the binding. Callers reach the logout
 * button, the settings list and the version text through the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class SystemSettingBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final QMUIRoundButton btnLogout;

    @NonNull
    public final RecyclerView rvSettingItem;

    @NonNull
    public final TextView tvVersion;

    /**
     * Argument order follows the lookups in bind: btnLogout, ivIcon, rvSettingItem, tvAppname,
     * tvVersion, view.
     */
    public SystemSettingBinding(@NonNull ConstraintLayout rootView, @NonNull QMUIRoundButton btnLogout,
            @NonNull ImageView ivIcon, @NonNull RecyclerView rvSettingItem, @NonNull TextView tvAppname,
            @NonNull TextView tvVersion, @NonNull View view) {
        this.rootView = rootView;
        this.btnLogout = btnLogout;
        this.rvSettingItem = rvSettingItem;
        this.tvVersion = tvVersion;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SystemSettingBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent, so the root is never attached and takes no layout
        // params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SystemSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot false returns the activity root itself for bind. attachToParent true
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.wpl_system_setting_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SystemSettingBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so a missing view can be reported by resource name.
        int id;
        // Each id is set before its lookup, so a break here leaves the failing id for the message.
        missingId: {
            id = R.id.btn_logout;
            QMUIRoundButton btnLogout = rootView.findViewById(id);
            if (btnLogout == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.rv_setting_item;
            RecyclerView rvSettingItem = rootView.findViewById(id);
            if (rvSettingItem == null) {
                break missingId;
            }

            id = R.id.tv_appname;
            TextView tvAppname = rootView.findViewById(id);
            if (tvAppname == null) {
                break missingId;
            }

            id = R.id.tv_version;
            TextView tvVersion = rootView.findViewById(id);
            if (tvVersion == null) {
                break missingId;
            }

            // The id is literally view; it is looked up like the others and is just as required.
            id = R.id.view;
            View view = rootView.findViewById(id);
            if (view == null) {
                break missingId;
            }

            // Reached only when all six views exist; a root that is not a ConstraintLayout throws
            // ClassCastException.
            return new SystemSettingBinding((ConstraintLayout) rootView, btnLogout, ivIcon, rvSettingItem,
                    tvAppname, tvVersion, view);
        }
        // If rv_setting_item is absent, the message ends with its resource name, and tv_appname
        // and later ids are not checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
