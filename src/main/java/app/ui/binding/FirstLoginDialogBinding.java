/*
 * Binds a dialog layout with a ConstraintLayout root. The root holds negative and positive
 * QMUIRoundButtons, a title, a tip text with its icon, a don't-check icon with its text, and a
 * LinearLayout container. The single inflate overload takes an explicit parent and attach flag,
 * builds the layout unattached, optionally adds it, and passes the root to bind. bind resolves
 * eight child ids in order and throws on the first missing one, so a binding exists only when the
 * full layout is present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class FirstLoginDialogBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final QMUIRoundButton btnNegative;

    @NonNull
    public final QMUIRoundButton btnPositive;

    @NonNull
    public final ImageView ivDontCheck;

    @NonNull
    public final LinearLayout llOtherWaysContainer;

    @NonNull
    public final TextView tvDontTip;

    @NonNull
    public final TextView tvTip;

    @NonNull
    public final TextView tvTitle;

    /**
     * Argument order matches the lookups in bind, with ivTipIcon between ivDontCheck and
     * llOtherWaysContainer.
     */
    public FirstLoginDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull QMUIRoundButton btnNegative, @NonNull QMUIRoundButton btnPositive,
            @NonNull ImageView ivDontCheck, @NonNull ImageView ivTipIcon,
            @NonNull LinearLayout llOtherWaysContainer, @NonNull TextView tvDontTip,
            @NonNull TextView tvTip, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.ivDontCheck = ivDontCheck;
        this.llOtherWaysContainer = llOtherWaysContainer;
        this.tvDontTip = tvDontTip;
        this.tvTip = tvTip;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Callers without a parent pass null with attachToParent false; passing true with a null
     * parent fails at addView.
     */
    @NonNull
    public static FirstLoginDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the dialog root, which bind casts to
        // ConstraintLayout.
        View root = inflater.inflate(R.layout.wpl_first_login_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FirstLoginDialogBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so a missing view can be reported by resource name.
        int id;
        // A null lookup breaks to the throw below, with id still naming the view that was not
        // found.
        missingId: {
            id = R.id.btn_negative;
            QMUIRoundButton btnNegative = rootView.findViewById(id);
            if (btnNegative == null) {
                break missingId;
            }

            id = R.id.btn_positive;
            QMUIRoundButton btnPositive = rootView.findViewById(id);
            if (btnPositive == null) {
                break missingId;
            }

            id = R.id.iv_dont_check;
            ImageView ivDontCheck = rootView.findViewById(id);
            if (ivDontCheck == null) {
                break missingId;
            }

            // iv_tip_icon is required: a layout without it fails bind even when the tip text is
            // present.
            id = R.id.iv_tip_icon;
            ImageView ivTipIcon = rootView.findViewById(id);
            if (ivTipIcon == null) {
                break missingId;
            }

            id = R.id.ll_other_ways_container;
            LinearLayout llOtherWaysContainer = rootView.findViewById(id);
            if (llOtherWaysContainer == null) {
                break missingId;
            }

            id = R.id.tv_dont_tip;
            TextView tvDontTip = rootView.findViewById(id);
            if (tvDontTip == null) {
                break missingId;
            }

            id = R.id.tv_tip;
            TextView tvTip = rootView.findViewById(id);
            if (tvTip == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // Reached only when all eight views exist; a root that is not a ConstraintLayout
            // throws ClassCastException here.
            return new FirstLoginDialogBinding((ConstraintLayout) rootView, btnNegative, btnPositive,
                    ivDontCheck, ivTipIcon, llOtherWaysContainer, tvDontTip, tvTip, tvTitle);
        }
        // If btn_positive is absent, the message ends with the resource name for id/btn_positive,
        // and the later views are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
