/*
 * Binds the wpl_pop_group_collect_layout view tree: a MaxHeightRecyclerView list and three text
 * views under a LinearLayout root. inflate creates the tree, and bind resolves rv_pop_list,
 * tv_cal, tv_manager and tv_sub in that order. bind throws with the resource name of the first one
 * that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.contact.MaxHeightRecyclerView;

public final class PopGroupCollectLayoutBinding {
    public final LinearLayout rootView;

    public final MaxHeightRecyclerView rvPopList;

    public final TextView tvCal;

    public final TextView tvManager;

    public final TextView tvSub;

    public PopGroupCollectLayoutBinding(LinearLayout rootView, MaxHeightRecyclerView rvPopList,
                                        TextView tvCal, TextView tvManager,
                                        TextView tvSub) {
        this.rootView = rootView;
        this.rvPopList = rvPopList;
        this.tvCal = tvCal;
        this.tvManager = tvManager;
        this.tvSub = tvSub;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The parent only supplies layout params during inflation; the view joins it through addView
     * when attachToParent is true, so bind sees the same root either way.
     */
    public static PopGroupCollectLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_pop_group_collect_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return PopGroupCollectLayoutBinding.bind(root);
    }

    public static PopGroupCollectLayoutBinding bind(View rootView) {
        // id is set before each lookup and left unchanged by the break, so the code after the
        // block knows which view was missing; e.g. a null tv_manager leaves id equal to
        // R.id.tv_manager.
        int id;
        missingId:
        {
            id = R.id.rv_pop_list;
            MaxHeightRecyclerView rvPopList = rootView.findViewById(id);
            if (rvPopList == null) {
                break missingId;
            }

            id = R.id.tv_cal;
            TextView tvCal = rootView.findViewById(id);
            if (tvCal == null) {
                break missingId;
            }

            id = R.id.tv_manager;
            TextView tvManager = rootView.findViewById(id);
            if (tvManager == null) {
                break missingId;
            }

            id = R.id.tv_sub;
            TextView tvSub = rootView.findViewById(id);
            if (tvSub == null) {
                break missingId;
            }

            // Every field is non-null here because each lookup above was checked before control
            // reaches this point.
            return new PopGroupCollectLayoutBinding((LinearLayout) rootView, rvPopList, tvCal, tvManager,
                    tvSub);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
