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
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

/**
 * ViewBinding for the layout wpl_offline_chatgroup_fragment.
 * This class holds a reference to the views declared in it's layout file and eliminates the need for findViewById calls.
 */
public final class OfflineChatGroupFragmentBinding {
    public final LinearLayout root;
    public final CustomRefreshLayout refreshLayout;
    public final ExpandableListView expandableList;
    public final FrameLayout statusLayout;

    public OfflineChatGroupFragmentBinding(LinearLayout root, CustomRefreshLayout refreshLayout,
                                            ExpandableListView expandableList,
                                            FrameLayout statusLayout) {
        this.root = root;
        this.refreshLayout = refreshLayout;
        this.expandableList = expandableList;
        this.statusLayout = statusLayout;
    }

    /**
     * The three views are checked in the order below, and the first one missing is named in the
     * exception. The root is cast to LinearLayout, so a layout with another root type throws
     * ClassCastException.
     */
    public static OfflineChatGroupFragmentBinding bind(View rootView) {
        // Each lookup stores its id first so the error below can name the missing view.
        int id;
        // Breaking out of this block skips the return and reaches the throw.
        missingId:
        {
            id = R.id.customRefreshLayout;
            CustomRefreshLayout refreshLayout = rootView.findViewById(id);
            if (refreshLayout == null) {
                break missingId;
            }

            id = R.id.elv;
            ExpandableListView expandableList = rootView.findViewById(id);
            if (expandableList == null) {
                break missingId;
            }

            id = R.id.fl_status;
            FrameLayout statusLayout = rootView.findViewById(id);
            if (statusLayout == null) {
                break missingId;
            }

            return new OfflineChatGroupFragmentBinding((LinearLayout) rootView, refreshLayout,
                    expandableList, statusLayout);
        }
        // getResourceName gives the "package:type/entry" form of the missing id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflate and bind with given {@code inflater}.
     *
     * @param inflater Non-null {@link LayoutInflater}
     * @return New instance.
     */
    @NonNull
    public static OfflineChatGroupFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes yield no layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate, bind with given {@code inflater} and add it as child to given {@code root} view.
     *
     * @param inflater      Non-null {@link LayoutInflater}
     * @param root          Parent viewGroup; must be non-null when {@code attachToRoot} is true.
     * @param attachToRoot  True to add instance of view(which should be bound) as child to root, False otherwise.
     * @return New instance.
     */
    @NonNull
    public static OfflineChatGroupFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup root,
                                                          boolean attachToRoot) {
        // attachToRoot is false so that inflate returns the layout root, which bind casts, instead
        // of the parent. The view is attached manually afterwards.
        View view = inflater.inflate(R.layout.wpl_offline_chatgroup_fragment, root, false);
        // root must be non-null when attaching.
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * Root
     */
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
