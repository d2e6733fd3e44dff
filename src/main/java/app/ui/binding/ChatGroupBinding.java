/*
 * Binds an inflated layout whose LinearLayout root holds a tab strip and a ViewPager, and exposes
 * both as typed fields. inflate creates the tree and hands it to bind, which requires both
 * children and throws naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

public final class ChatGroupBinding {
    public final LinearLayout rootView;

    public final QMUITabSegment tabSegment;

    /**
     * Filled from the view with ID vp_group, so the field name differs from the ID.
     */
    public final ViewPager viewPager;

    public ChatGroupBinding(LinearLayout rootView, QMUITabSegment tabSegment, ViewPager vpGroup) {
        this.rootView = rootView;
        this.tabSegment = tabSegment;
        this.viewPager = vpGroup;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ChatGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ChatGroupBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_chatgroup_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChatGroupBinding bind(View rootView) {
        int id;
        // Lookups run in order. If tabSegment is found but vp_group is not, id is R.id.vp_group
        // when the break happens, and the message names vp_group.
        missingId: {
            id = R.id.tabSegment;
            QMUITabSegment tabSegment = rootView.findViewById(id);
            if (tabSegment == null) {
                break missingId;
            }

            id = R.id.vp_group;
            ViewPager vpGroup = rootView.findViewById(id);
            if (vpGroup == null) {
                break missingId;
            }

            return new ChatGroupBinding((LinearLayout) rootView, tabSegment, vpGroup);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
