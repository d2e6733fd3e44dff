/*
 * Binds an inflated layout with a LinearLayout root, two TextViews and a VerifyCodeView. inflate
 * builds the tree, optionally adds it to a parent, and passes it to bind, which requires all three
 * children before building the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;

public final class CheckDevBinding {
    public final LinearLayout rootView;

    public final TextView btnHint;

    public final TextView btnScan;

    public final VerifyCodeView verifycode;

    public CheckDevBinding(LinearLayout rootView, TextView btnHint, TextView btnScan, VerifyCodeView verifycode) {
        this.rootView = rootView;
        this.btnHint = btnHint;
        this.btnScan = btnScan;
        this.verifycode = verifycode;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static CheckDevBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated against parent but not attached, so it gets the parent's layout params.
     * Attaching is then done by addView, which needs a non-null parent.
     */
    public static CheckDevBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_checkdev_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CheckDevBinding bind(View rootView) {
        int id;
        // Checked in the order btn_hint, btn_scan, verifycode. The first ID for which findViewById
        // returns null is the one named in the exception, and later IDs are not examined.
        missingId: {
            id = R.id.btn_hint;
            TextView btnHint = rootView.findViewById(id);
            if (btnHint == null) {
                break missingId;
            }

            id = R.id.btn_scan;
            TextView btnScan = rootView.findViewById(id);
            if (btnScan == null) {
                break missingId;
            }

            id = R.id.verifycode;
            VerifyCodeView verifycode = rootView.findViewById(id);
            if (verifycode == null) {
                break missingId;
            }

            return new CheckDevBinding((LinearLayout) rootView, btnHint, btnScan, verifycode);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
