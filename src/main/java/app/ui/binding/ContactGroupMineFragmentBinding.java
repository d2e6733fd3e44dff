/*
 * Holds typed references into the view tree of layout wpl_contact_group_mine_common_fragment,
 * whose root must be a RelativeLayout: a Button, two FrameLayouts and a RecyclerView. inflate
 * builds the tree and passes its root to bind; bind looks up the four required ids one after
 * another and either returns a filled binding or throws a NullPointerException naming the first id
 * it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/**
 * View binding for wpl_contact_group_mine_common_fragment
 */
public final class ContactGroupMineFragmentBinding {
    public final RelativeLayout rootView;

    public final Button btAdd;

    public final FrameLayout flStatus;

    public final FrameLayout flWatermark;

    /**
     * Filled from the constructor's rvUsual argument, which bind takes from id rv_mine_common.
     */
    public final RecyclerView rvMineCommon;

    public ContactGroupMineFragmentBinding(@NonNull final RelativeLayout rootView,
                                            final Button btAdd, final FrameLayout flStatus,
                                            final FrameLayout flWatermark,
                                            final RecyclerView rvUsual) {
        this.rootView = rootView;
        this.btAdd = btAdd;
        this.flStatus = flStatus;
        this.flWatermark = flWatermark;
        this.rvMineCommon = rvUsual;
    }

    /**
     * getRoot
     *
     * @return RelativeLayout
     */
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * bind
     * @param view view
     * @return ContactGroupMineFragmentBinding
     */
    @NonNull
    public static ContactGroupMineFragmentBinding bind(@NonNull final View view) {
        // Lookups run in alphabetical order of id name, and id is set before each one, so after a
        // null result it names the missing view. Example: with fl_watermark absent, the button and
        // fl_status resolve, id is left at fl_watermark, and the exception names it.
        int id;
        id = R.id.bt_new_add_group;
        Button btAdd = (Button) view.findViewById(id);
        if (btAdd != null) {
            id = R.id.fl_status;
            FrameLayout flStatus = (FrameLayout) view.findViewById(id);
            if (flStatus != null) {
                id = R.id.fl_watermark;
                FrameLayout flWatermark = (FrameLayout) view.findViewById(id);
                if (flWatermark != null) {
                    id = R.id.rv_mine_common;
                    RecyclerView rvUsual = (RecyclerView) view.findViewById(id);
                    if (rvUsual != null) {
                        // The cast throws ClassCastException when the root is not a
                        // RelativeLayout, even though all four children were found.
                        return new ContactGroupMineFragmentBinding((RelativeLayout) view,
                                btAdd, flStatus, flWatermark, rvUsual);
                    }
                }
            }
        }
        final String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * inflate
     *
     * @param inflater LayoutInflater
     * @return ContactGroupMineFragmentBinding
     */
    @NonNull
    public static ContactGroupMineFragmentBinding inflate(@NonNull final LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * inflate
     *
     * @param inflater       LayoutInflater
     * @param parent         ViewGroup
     * @param attachToParent boolean
     * @return ContactGroupMineFragmentBinding
     */
    @NonNull
    public static ContactGroupMineFragmentBinding inflate(@NonNull final LayoutInflater inflater,
                                                          @Nullable final ViewGroup parent,
                                                          final boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout params from parent while
        // returning the inflated root itself; addView attaches it afterwards only when
        // attachToParent is true.
        final View root = inflater.inflate(R.layout.wpl_contact_group_mine_common_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
