/*
 * Binds the wpl_main_drawer_item_header layout, a ConstraintLayout root holding an icon and a
 * text, into final fields. bind requires iv_icon and tv_text, in that order, and throws a
 * NullPointerException naming the first one absent; inflate creates the tree and passes its root
 * to bind.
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

import com.quaralia.app.R;

/**
 * wpl_main_drawer_item_header 布局的控件绑定
 */
public final class MainDrawerItemHeaderBinding {
    /**
     * Same object as root, since bind passes the one root view for both; getRoot returns this
     * field.
     */
    @NonNull
    public final ConstraintLayout rootAlias;

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final ImageView ivIcon;

    @NonNull
    public final TextView tvText;

    public MainDrawerItemHeaderBinding(@NonNull ConstraintLayout rootView,
        @NonNull ConstraintLayout root, @NonNull ImageView ivIcon, @NonNull TextView tvText) {
        this.rootAlias = rootView;
        this.root = root;
        this.ivIcon = ivIcon;
        this.tvText = tvText;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootAlias;
    }

    @NonNull
    public static MainDrawerItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_main_drawer_item_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainDrawerItemHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is cast before any lookup, so a root that is not a ConstraintLayout throws
            // ClassCastException before a missing child could be reported.
            ConstraintLayout root = (ConstraintLayout) rootView;
            id = R.id.iv_icon;
            ImageView ivIcon = (ImageView) rootView.findViewById(id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView tvText = (TextView) rootView.findViewById(id);
            if (tvText == null) {
                break missingId;
            }

            // root fills both the root-view and the root parameters.
            return new MainDrawerItemHeaderBinding(root, root, ivIcon,
                tvText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
