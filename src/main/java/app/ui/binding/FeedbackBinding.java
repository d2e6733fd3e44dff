/*
 * Binds an inflated layout whose LinearLayout root holds one required NbEditText, exposed as
 * etContent. inflate builds the tree, and bind looks the field up, throwing with its resource name
 * if it is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;

public final class FeedbackBinding {
    public final LinearLayout rootView;

    public final NbEditText etContent;

    public FeedbackBinding(LinearLayout rootView, NbEditText etContent) {
        this.rootView = rootView;
        this.etContent = etContent;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static FeedbackBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root takes the parent's layout params but is added only when attachToParent is true, and
     * that case needs a non-null parent.
     */
    public static FeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_feedback_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FeedbackBinding bind(View rootView) {
        int id;
        // With a single lookup, the only ID the error can name is et_content.
        missingId: {
            id = R.id.et_content;
            NbEditText etContent = rootView.findViewById(id);
            if (etContent == null) {
                break missingId;
            }

            return new FeedbackBinding((LinearLayout) rootView, etContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
