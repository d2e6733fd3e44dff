/*
 * Holds typed references to the choose-chatgroup layout: a LinearLayout root, an
 * ExpandableListView and a FrameLayout status area. Either inflate creates the layout and hands
 * its root to bind, or a caller passes an already inflated root straight to bind. bind looks up
 * each required child by id and builds the binding from them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

public final class ChooseChatgroupBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ExpandableListView elv;

    @NonNull
    public final FrameLayout flStatus;

    public ChooseChatgroupBinding(@NonNull LinearLayout rootLayout, @NonNull ExpandableListView elv,
            @NonNull FrameLayout flStatus) {
        this.rootLayout = rootLayout;
        this.elv = elv;
        this.flStatus = flStatus;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ChooseChatgroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChooseChatgroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false makes inflate return the layout root rather than the
        // parent, which is the view bind needs. The parent still supplies layout params. When
        // attachToParent is true the parent must be non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.wpl_choose_chatgroup_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChooseChatgroupBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so a missing view can be reported by resource name.
        int id;
        // A failed lookup breaks out of this labeled block and skips the return, with id still
        // holding the id that was not found. For example, a missing fl_status leaves id =
        // R.id.fl_status for the message below.
        missingId: {
            id = R.id.elv;
            ExpandableListView elv = rootView.findViewById(id);
            if (elv == null) {
                break missingId;
            }

            id = R.id.fl_status;
            FrameLayout flStatus = rootView.findViewById(id);
            if (flStatus == null) {
                break missingId;
            }

            // The cast assumes the root is a LinearLayout; any other root type throws
            // ClassCastException after both lookups succeed.
            return new ChooseChatgroupBinding((LinearLayout) rootView, elv, flStatus);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
