/*
 * Binds the contacts home fragment from R.layout.wpl_new_contact_fragment. bind looks up fourteen
 * ids in alphabetical order and throws a NullPointerException with the resource name of the first
 * one absent. The root is not searched by id. It is cast to FrameLayout and passed to the
 * constructor both as rootView and as flSearchContainer. The fields keep the root, the three row
 * layouts, the refresh layout and the dimension container for callers.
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

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class NewContactFragmentBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout clContactDevice;

    @NonNull
    public final ConstraintLayout clContactExternal;

    @NonNull
    public final ConstraintLayout clContactMyGroup;

    /**
     * Filled from the id customRefreshLayout. The field name matches that id exactly, unlike the
     * refreshLayout field in the other bindings.
     */
    @NonNull
    public final CustomRefreshLayout customRefreshLayout;

    @NonNull
    public final LinearLayout llDimension;

    /**
     * rootView and flSearchContainer are the same object when called from bind. Arguments follow
     * bind's lookup order, with the root inserted where its name sorts.
     */
    public NewContactFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull ConstraintLayout clContactDevice,
            @NonNull ConstraintLayout clContactExternal,
            @NonNull ConstraintLayout clContactMyGroup,
            @NonNull CustomRefreshLayout customRefreshLayout,
            @NonNull FrameLayout flSearchContainer, @NonNull NbImageView ivMyDept,
            @NonNull NbImageView ivMyGroup, @NonNull ImageView ivNextDept,
            @NonNull ImageView ivNextGroup, @NonNull ImageView ivNextOrg,
            @NonNull NbImageView ivOrg, @NonNull LinearLayout llDimension,
            @NonNull TextView tvMyDept, @NonNull TextView tvMyGroup, @NonNull TextView tvOrg) {
        this.rootView = rootView;
        this.clContactDevice = clContactDevice;
        this.clContactExternal = clContactExternal;
        this.clContactMyGroup = clContactMyGroup;
        this.customRefreshLayout = customRefreshLayout;
        this.llDimension = llDimension;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NewContactFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NewContactFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates using parent only for layout params. Attaching is done below, only when
        // requested, before bind checks the tree.
        View root = inflater.inflate(R.layout.wpl_new_contact_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NewContactFragmentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if iv_next_org is the only absent id, the nine lookups before it pass and id
        // holds R.id.iv_next_org at the break. iv_org through tv_org are skipped, and the message
        // names iv_next_org.
        missingId: {
            id = R.id.cl_contact_device;
            ConstraintLayout clContactDevice = rootView.findViewById(id);
            if (clContactDevice == null) {
                break missingId;
            }

            id = R.id.cl_contact_external;
            ConstraintLayout clContactExternal = rootView.findViewById(id);
            if (clContactExternal == null) {
                break missingId;
            }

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

            // The root serves as flSearchContainer without a lookup. Because the cast follows the
            // first four lookups, a root that is not a FrameLayout throws ClassCastException only
            // after cl_contact_device through customRefreshLayout are found. Before that, a
            // missing id produces the NullPointerException instead.
            FrameLayout flSearchContainer = (FrameLayout) rootView;

            id = R.id.iv_my_dept;
            NbImageView ivMyDept = rootView.findViewById(id);
            if (ivMyDept == null) {
                break missingId;
            }

            id = R.id.iv_my_group;
            NbImageView ivMyGroup = rootView.findViewById(id);
            if (ivMyGroup == null) {
                break missingId;
            }

            id = R.id.iv_next_dept;
            ImageView ivNextDept = rootView.findViewById(id);
            if (ivNextDept == null) {
                break missingId;
            }

            id = R.id.iv_next_group;
            ImageView ivNextGroup = rootView.findViewById(id);
            if (ivNextGroup == null) {
                break missingId;
            }

            id = R.id.iv_next_org;
            ImageView ivNextOrg = rootView.findViewById(id);
            if (ivNextOrg == null) {
                break missingId;
            }

            id = R.id.iv_org;
            // findViewById's result is cast to NbImageView at assignment. A view of another class
            // with this id fails here with ClassCastException.
            NbImageView ivOrg = rootView.findViewById(id);
            if (ivOrg == null) {
                break missingId;
            }

            id = R.id.ll_dimension;
            LinearLayout llDimension = rootView.findViewById(id);
            if (llDimension == null) {
                break missingId;
            }

            id = R.id.tv_my_dept;
            TextView tvMyDept = rootView.findViewById(id);
            if (tvMyDept == null) {
                break missingId;
            }

            id = R.id.tv_my_group;
            TextView tvMyGroup = rootView.findViewById(id);
            if (tvMyGroup == null) {
                break missingId;
            }

            id = R.id.tv_org;
            TextView tvOrg = rootView.findViewById(id);
            if (tvOrg == null) {
                break missingId;
            }

            // Reached only when all fourteen ids are found. flSearchContainer fills both root
            // slots.
            return new NewContactFragmentBinding(flSearchContainer, clContactDevice,
                    clContactExternal, clContactMyGroup, customRefreshLayout, flSearchContainer,
                    ivMyDept, ivMyGroup, ivNextDept, ivNextGroup, ivNextOrg, ivOrg, llDimension,
                    tvMyDept, tvMyGroup, tvOrg);
        }
        // Gives the id left by the break its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
