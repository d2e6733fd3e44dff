/*
 * Binds the wpl_contact_my_group_activity layout, exposing the status frame and the group list.
 * inflate produces the root, and bind looks up fl_status and then rv_my_group. A missing one stops
 * the bind with an exception naming its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class ContactMyGroupActivityBinding {
    public final FrameLayout rootView;

    public final FrameLayout flStatus;

    public final RecyclerView rvMyGroup;

    public ContactMyGroupActivityBinding(FrameLayout rootView, FrameLayout flStatus,
                                         RecyclerView rvMyGroup) {
        this.rootView = rootView;
        this.flStatus = flStatus;
        this.rvMyGroup = rvMyGroup;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * No parent is given, so the view is created detached and nothing is added to any container.
     */
    public static ContactMyGroupActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ContactMyGroupActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_contact_my_group_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ContactMyGroupActivityBinding.bind(root);
    }

    public static ContactMyGroupActivityBinding bind(View rootView) {
        int id;
        missingId:
        {
            // Looked up before the list, so if both are absent the error names fl_status.
            id = R.id.fl_status;
            FrameLayout flStatus = rootView.findViewById(id);
            if (flStatus == null) {
                break missingId;
            }

            id = R.id.rv_my_group;
            RecyclerView rvMyGroup = rootView.findViewById(id);
            if (rvMyGroup == null) {
                break missingId;
            }

            // Only the children are null-checked; the root itself is assumed to be a FrameLayout,
            // and the cast throws otherwise.
            return new ContactMyGroupActivityBinding((FrameLayout)rootView, flStatus, rvMyGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
