/*
 * Holds direct references to the contact-list fragment's views from
 * R.layout.wpl_common_contact_fragment. inflate creates the tree and bind looks up eight child ids
 * in a fixed order. bind throws a NullPointerException with the resource name of the first id it
 * cannot find. Only when all are found does it cast the root to LinearLayout and build the
 * instance, whose fields keep the root, the group row, the refresh layout, the status frame and
 * the list.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class CommonContactFragmentBinding {
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ConstraintLayout clContactMyGroup;

    /**
     * Filled from the view whose id is customRefreshLayout, so the field name and the layout id
     * differ.
     */
    @NonNull
    public final CustomRefreshLayout refreshLayout;

    @NonNull
    public final FrameLayout flStatus;

    @NonNull
    public final RecyclerView rvCommon;

    /**
     * Parameter order matches bind's lookup order, which runs alphabetically by id. A view added
     * to the layout should take the same position in both places.
     */
    public CommonContactFragmentBinding(@NonNull LinearLayout rootView,
            @NonNull ConstraintLayout clContactMyGroup,
            @NonNull CustomRefreshLayout customRefreshLayout, @NonNull FrameLayout flStatus,
            @NonNull NbImageView ivMyGroup, @NonNull ImageView ivNextGroup,
            @NonNull RecyclerView rvCommon, @NonNull TextView tvMyGroup, @NonNull TextView tvText) {
        this.rootView = rootView;
        this.clContactMyGroup = clContactMyGroup;
        this.refreshLayout = customRefreshLayout;
        this.flStatus = flStatus;
        this.rvCommon = rvCommon;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CommonContactFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CommonContactFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params at this point. Attaching, when asked for, is done by
        // addView below, so bind sees the same subtree in both cases.
        View root = inflater.inflate(R.layout.wpl_common_contact_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CommonContactFragmentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if iv_next_group is absent, the lookups from cl_contact_my_group through
        // iv_my_group succeed and id becomes R.id.iv_next_group. The break then skips rv_common,
        // tv_my_group and tv_text, and the message names iv_next_group.
        missingId: {
            id = R.id.cl_contact_my_group;
            ConstraintLayout clContactMyGroup = rootView.findViewById(id);
            if (clContactMyGroup == null) {
                break missingId;
            }

            id = R.id.customRefreshLayout;
            CustomRefreshLayout customRefreshLayout = rootView.findViewById(id);
            if (customRefreshLayout == null) {
                break missingId;
            }

            id = R.id.fl_status;
            FrameLayout flStatus = rootView.findViewById(id);
            if (flStatus == null) {
                break missingId;
            }

            id = R.id.iv_my_group;
            // findViewById is generic, so the cast to NbImageView happens at this assignment. A
            // view with this id but of another class raises ClassCastException here rather than
            // the missing-view exception.
            NbImageView ivMyGroup = rootView.findViewById(id);
            if (ivMyGroup == null) {
                break missingId;
            }

            id = R.id.iv_next_group;
            ImageView ivNextGroup = rootView.findViewById(id);
            if (ivNextGroup == null) {
                break missingId;
            }

            id = R.id.rv_common;
            RecyclerView rvCommon = rootView.findViewById(id);
            if (rvCommon == null) {
                break missingId;
            }

            id = R.id.tv_my_group;
            TextView tvMyGroup = rootView.findViewById(id);
            if (tvMyGroup == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView tvText = rootView.findViewById(id);
            if (tvText == null) {
                break missingId;
            }

            // The root must itself be a LinearLayout. The cast runs only after all eight ids were
            // found.
            return new CommonContactFragmentBinding((LinearLayout) rootView, clContactMyGroup,
                    customRefreshLayout, flStatus, ivMyGroup, ivNextGroup, rvCommon, tvMyGroup,
                    tvText);
        }
        // Converts the failing id to its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
