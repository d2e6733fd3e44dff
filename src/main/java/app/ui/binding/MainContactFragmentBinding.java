/*
 * Gives the contact fragment typed access to the views of the wpl_main_contact_fragment layout.
 * inflate creates the root, and bind performs nineteen ID lookups in a fixed order. bind leaves
 * through the labeled block to an exception as soon as one lookup returns null. The binding keeps
 * the root, the four ConstraintLayout entries, the recent-user list, the refresh layout and the
 * recent tip text; the icon and label views are checked for presence and passed to the
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class MainContactFragmentBinding {
    public final FrameLayout rootView;

    public final ConstraintLayout clContactDevice;

    public final ConstraintLayout clContactMyDept;

    public final ConstraintLayout clContactMyGroup;

    public final ConstraintLayout clContactOrg;

    /**
     * Filled from the ID contact_recent_user, not an rv_ prefixed ID, and passed in as the
     * contactRecentUser constructor argument.
     */
    public final RecyclerView rvContactRecentUser;

    public final CustomRefreshLayout customRefreshLayout;

    public final TextView tvContactRecentTip;

    /**
     * Argument order must match the call in bind exactly; several neighbours share a type, so
     * swapping two ConstraintLayout or TextView arguments would still compile but wire the wrong
     * views.
     */
    public MainContactFragmentBinding(FrameLayout rootView, ConstraintLayout clContactDevice,
                                      ConstraintLayout clContactMyDept, ConstraintLayout clContactMyGroup,
                                      ConstraintLayout clContactOrg, RecyclerView contactRecentUser,
                                      CustomRefreshLayout customRefreshLayout,
                                      FrameLayout rootElement, NbImageView ivContactDevice,
                                      NbImageView ivMyDept, NbImageView ivMyGroup,
                                      ImageView ivNextContactDevice, ImageView ivNextDept,
                                      ImageView ivNextGroup, ImageView ivNextOrg,
                                      NbImageView ivOrg, TextView tvContactDevice,
                                      TextView tvContactRecentTip, TextView tvMyDept,
                                      TextView tvMyGroup, TextView tvOrg) {
        this.rootView = rootView;
        this.clContactDevice = clContactDevice;
        this.clContactMyDept = clContactMyDept;
        this.clContactMyGroup = clContactMyGroup;
        this.clContactOrg = clContactOrg;
        this.rvContactRecentUser = contactRecentUser;
        this.customRefreshLayout = customRefreshLayout;
        this.tvContactRecentTip = tvContactRecentTip;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Standalone overload: delegates with no parent and no attach, so the caller decides where the
     * root goes.
     */
    public static MainContactFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflating with attachToRoot false and calling addView separately keeps bind working on the
     * same root whether or not it is attached; a true flag with a null parent fails at addView.
     */
    public static MainContactFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_main_contact_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MainContactFragmentBinding bind(View rootView) {
        // Holds the ID of the lookup in progress so the error path can report it; after the block
        // exits it is always the ID whose lookup returned null.
        int id;
        missingId:
        {
            // Lookups run in the order they appear below, and the first missing ID wins; e.g. a
            // layout lacking both cl_contact_org and tv_org reports cl_contact_org.
            id = R.id.cl_contact_device;
            ConstraintLayout clContactDevice = rootView.findViewById(id);
            if (clContactDevice == null) {
                break missingId;
            }

            id = R.id.cl_contact_my_dept;
            ConstraintLayout clContactMyDept = rootView.findViewById(id);
            if (clContactMyDept == null) {
                break missingId;
            }

            id = R.id.cl_contact_my_group;
            ConstraintLayout clContactMyGroup = rootView.findViewById(id);
            if (clContactMyGroup == null) {
                break missingId;
            }

            id = R.id.cl_contact_org;
            ConstraintLayout clContactOrg = rootView.findViewById(id);
            if (clContactOrg == null) {
                break missingId;
            }

            id = R.id.contact_recent_user;
            RecyclerView contactRecentUser = rootView.findViewById(id);
            if (contactRecentUser == null) {
                break missingId;
            }

            id = R.id.customRefreshLayout;
            CustomRefreshLayout customRefreshLayout = rootView.findViewById(id);
            if (customRefreshLayout == null) {
                break missingId;
            }

            // The root itself is cast rather than searched for; it is passed both as rootView and
            // as the separate rootElement argument.
            final FrameLayout rootElement = (FrameLayout) rootView;

            // The icon and arrow images from here on are required as well: if any of these IDs is
            // absent from the layout, the bind stops.
            id = R.id.iv_contact_device;
            NbImageView ivContactDevice = rootView.findViewById(id);
            if (ivContactDevice == null) {
                break missingId;
            }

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

            id = R.id.iv_next_contact_device;
            ImageView ivNextContactDevice = rootView.findViewById(id);
            if (ivNextContactDevice == null) {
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
            NbImageView ivOrg = rootView.findViewById(id);
            if (ivOrg == null) {
                break missingId;
            }

            id = R.id.tv_contact_device;
            TextView tvContactDevice = rootView.findViewById(id);
            if (tvContactDevice == null) {
                break missingId;
            }

            // The only view among these text labels that becomes a field of the binding.
            id = R.id.tv_contact_recent_tip;
            TextView tvContactRecentTip = rootView.findViewById(id);
            if (tvContactRecentTip == null) {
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

            // All nineteen children are non-null at this point; the cast requires the layout's top
            // element to be a FrameLayout.
            return new MainContactFragmentBinding((FrameLayout) rootView, clContactDevice, clContactMyDept,
                    clContactMyGroup, clContactOrg, contactRecentUser, customRefreshLayout,
                    rootElement, ivContactDevice, ivMyDept, ivMyGroup, ivNextContactDevice, ivNextDept,
                    ivNextGroup, ivNextOrg, ivOrg, tvContactDevice, tvContactRecentTip, tvMyDept,
                    tvMyGroup, tvOrg);
        }
        // Converts the failing numeric ID back to its resource name so the message says which view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
