/*
 * Binds one drawer row from the wpl_main_drawer_item layout, giving typed access to its left icon,
 * right icon and text. inflate creates the row and optionally adds it to the parent; bind checks
 * the three children in order before building the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;

public final class MainDrawerItemBinding {
    public final ConstraintLayout rootView;

    public final ImageView ivIcon;

    public final ImageView ivRightIcon;

    public final TextView tvText;

    public MainDrawerItemBinding(ConstraintLayout rootView, ImageView ivIcon,
                                 ImageView ivRightIcon, TextView tvText) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.ivRightIcon = ivRightIcon;
        this.tvText = tvText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parentless overload is declared; a null parent works only with attachToParent false,
     * since addView is called on it otherwise.
     */
    public static MainDrawerItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_main_drawer_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return MainDrawerItemBinding.bind(root);
    }

    public static MainDrawerItemBinding bind(View rootView) {
        int id;
        missingId:
        {
            // A missing iv_icon is reported before iv_right_icon or tv_text are even looked up.
            id = R.id.iv_icon;
            ImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.iv_right_icon;
            ImageView ivRightIcon = rootView.findViewById(id);
            if (ivRightIcon == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView tvText = rootView.findViewById(id);
            if (tvText == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout; a row layout with another root type throws
            // here instead of the NullPointerException below.
            return new MainDrawerItemBinding((ConstraintLayout) rootView, ivIcon, ivRightIcon, tvText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
