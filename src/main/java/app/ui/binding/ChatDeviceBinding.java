/*
 * Gives typed access to an inflated layout's root LinearLayout and its one required LinearLayout
 * child. inflate builds the tree, and bind looks the child up and either returns the binding or
 * throws naming the missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.quaralia.app.R;

public final class ChatDeviceBinding {
    public final LinearLayout rootView;

    public final LinearLayout llComputer;

    public ChatDeviceBinding(LinearLayout rootView, LinearLayout llComputer) {
        this.rootView = rootView;
        this.llComputer = llComputer;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChatDeviceBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated against parent without attaching, so it gets the parent's layout
     * params. It is added by hand only when asked, so parent must be non-null in that case.
     */
    public static ChatDeviceBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_chatdevice_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChatDeviceBinding bind(View rootView) {
        int id;
        // A failed lookup breaks out with id still set, so the error below names that ID.
        missingId: {
            id = R.id.ll_computer;
            LinearLayout llComputer = rootView.findViewById(id);
            if (llComputer == null) {
                break missingId;
            }

            return new ChatDeviceBinding((LinearLayout) rootView, llComputer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
