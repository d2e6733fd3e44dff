/*
 * Wraps a view tree that is already inflated, whose LinearLayout root holds two RecyclerViews and
 * a TextView. bind requires all three children and throws naming the first missing ID.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class TopModuleBinding {
    public final LinearLayout rootView;

    public final RecyclerView rvModule;

    public final RecyclerView rvTop;

    public final TextView tvTopTip;

    /**
     * Takes the root twice. bind passes the same LinearLayout for both, and only the second
     * parameter is stored in rootView.
     */
    public TopModuleBinding(LinearLayout rootLayout, LinearLayout rootView, RecyclerView rvModule, RecyclerView rvTop,
            TextView tvTopTip) {
        this.rootView = rootView;
        this.rvModule = rvModule;
        this.rvTop = rvTop;
        this.tvTopTip = tvTopTip;
    }

    public static TopModuleBinding bind(View rootView) {
        // the root is cast before any child is looked up
        LinearLayout rootLayout = (LinearLayout) rootView;
        int id;
        missingId: {
            id = R.id.rv_module;
            RecyclerView rvModule = rootView.findViewById(id);
            if (rvModule == null) {
                break missingId;
            }

            id = R.id.rv_top;
            RecyclerView rvTop = rootView.findViewById(id);
            if (rvTop == null) {
                break missingId;
            }

            id = R.id.tv_top_tip;
            TextView tvTopTip = rootView.findViewById(id);
            if (tvTopTip == null) {
                break missingId;
            }

            // Both root arguments are the one cast object, so rootView is the view that was passed
            // to bind.
            return new TopModuleBinding(rootLayout, rootLayout, rvModule, rvTop, tvTopTip);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
