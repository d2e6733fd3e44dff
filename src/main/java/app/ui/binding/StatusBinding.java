/*
 * Binds an inflated layout whose ConstraintLayout root holds an ImageView and two TextViews.
 * inflate builds the tree, and bind requires all three, returning the binding or throwing with the
 * resource name of the first missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.app.R;

public final class StatusBinding {
    public final ConstraintLayout rootView;

    public final ImageView noCardIcon;

    public final TextView noCardText;

    public final TextView backLoginText;

    /**
     * Parameter names follow the IDs while the fields do not: iv_no_card goes to noCardIcon,
     * tv_no_card to noCardText, and tv_no_tab_back_login to backLoginText.
     */
    public StatusBinding(ConstraintLayout rootView, ImageView ivNoCard, TextView tvNoCard, TextView tvNoTabBackLogin) {
        this.rootView = rootView;
        this.noCardIcon = ivNoCard;
        this.noCardText = tvNoCard;
        this.backLoginText = tvNoTabBackLogin;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static StatusBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root gets the parent's layout params without being attached. addView runs only on
     * request and needs a non-null parent then.
     */
    public static StatusBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_status_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static StatusBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.iv_no_card;
            ImageView ivNoCard = rootView.findViewById(id);
            if (ivNoCard == null) {
                break missingId;
            }

            id = R.id.tv_no_card;
            TextView tvNoCard = rootView.findViewById(id);
            if (tvNoCard == null) {
                break missingId;
            }

            // Last of three lookups. If it is missing, the thrown message names
            // tv_no_tab_back_login after the other two were found.
            id = R.id.tv_no_tab_back_login;
            TextView tvNoTabBackLogin = rootView.findViewById(id);
            if (tvNoTabBackLogin == null) {
                break missingId;
            }

            return new StatusBinding((ConstraintLayout) rootView, ivNoCard, tvNoCard, tvNoTabBackLogin);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
