package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * Binds frm_snackbar: a LinearLayout root with iv_image and tv_message inside.
 */
public final class SnackbarBinding {
    public final LinearLayout rootView;

    public final ImageView ivImage;

    public final TextView tvMessage;

    public SnackbarBinding(LinearLayout rootView, ImageView ivImage, TextView tvMessage) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.tvMessage = tvMessage;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SnackbarBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static SnackbarBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.frm_snackbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SnackbarBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.iv_image;
            ImageView ivImage = rootView.findViewById(id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = rootView.findViewById(id);
            if (tvMessage == null) {
                break missingId;
            }

            return new SnackbarBinding((LinearLayout) rootView, ivImage, tvMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
