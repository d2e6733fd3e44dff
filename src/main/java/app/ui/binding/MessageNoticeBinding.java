/*
 * Binds an inflated layout with a FrameLayout root, a FrameLayout child and a SwipeRecyclerView.
 * inflate builds the tree, and bind requires both children, returning the binding or throwing with
 * the resource name of the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView;

public final class MessageNoticeBinding {
    public final FrameLayout rootView;

    public final FrameLayout flStatus;

    public final SwipeRecyclerView rvModule;

    public MessageNoticeBinding(FrameLayout rootView, FrameLayout flStatus, SwipeRecyclerView rvModule) {
        this.rootView = rootView;
        this.flStatus = flStatus;
        this.rvModule = rvModule;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static MessageNoticeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static MessageNoticeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated against parent without attaching, so the root gets the parent's layout params.
        // addView runs only on request and needs parent to be non-null.
        View root = inflater.inflate(R.layout.wpl_message_notice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MessageNoticeBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.fl_status;
            FrameLayout flStatus = rootView.findViewById(id);
            if (flStatus == null) {
                break missingId;
            }

            // Reached only when fl_status was found. If rv_module is then missing, id holds
            // R.id.rv_module for the message.
            id = R.id.rv_module;
            SwipeRecyclerView rvModule = rootView.findViewById(id);
            if (rvModule == null) {
                break missingId;
            }

            return new MessageNoticeBinding((FrameLayout) rootView, flStatus, rvModule);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
