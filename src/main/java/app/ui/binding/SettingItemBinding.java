/*
 * Binds an inflated row whose ConstraintLayout root holds two ImageViews, a plain View and a
 * TextView label. The one inflate here takes a parent argument, so callers supply a parent or pass
 * null themselves. bind then requires all four children and throws naming the first ID it cannot
 * find.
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

public final class SettingItemBinding {
    public final ConstraintLayout rootView;

    public final ImageView ivIcon;

    public final ImageView ivNew;

    public final View line;

    public final TextView tvText;

    public SettingItemBinding(ConstraintLayout rootView, ImageView ivIcon, ImageView ivNew, View line, TextView tvText) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.ivNew = ivNew;
        this.line = line;
        this.tvText = tvText;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passing parent with attach false gives the row the parent's layout params. addView runs only
     * when attachToParent is true and then needs parent to be non-null.
     */
    public static SettingItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_setting_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SettingItemBinding bind(View rootView) {
        int id;
        // Looked up in the order iv_icon, iv_new, line, tv_text. The first null ends the block and
        // is the one reported.
        missingId: {
            id = R.id.iv_icon;
            ImageView ivIcon = rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.iv_new;
            ImageView ivNew = rootView.findViewById(id);
            if (ivNew == null) {
                break missingId;
            }

            id = R.id.line;
            View line = rootView.findViewById(id);
            if (line == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView tvText = rootView.findViewById(id);
            if (tvText == null) {
                break missingId;
            }

            return new SettingItemBinding((ConstraintLayout) rootView, ivIcon, ivNew, line, tvText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
