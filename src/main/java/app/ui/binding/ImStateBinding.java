/*
 * Binds an existing LinearLayout root and its IM-state and PC-state views: two LinearLayouts, two
 * TextViews, two plain Views and one ImageView. bind takes a root that was inflated elsewhere and
 * resolves seven child ids. It throws a NullPointerException naming the first id it cannot find,
 * and stores the root itself as rootLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.app.R;

public final class ImStateBinding {
    @NonNull
    public final ImageView ivImState;

    @NonNull
    public final View lineImState;

    @NonNull
    public final View linePcState;

    @NonNull
    public final LinearLayout llImState;

    @NonNull
    public final LinearLayout llPcState;

    /**
     * The same object as the root passed to bind, cast to LinearLayout; no child lookup provides
     * it.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView tvImState;

    @NonNull
    public final TextView tvPcState;

    /**
     * bind passes the same object as both rootView and rootLayout.
     */
    public ImStateBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivImState,
            @NonNull View lineImState, @NonNull View linePcState, @NonNull LinearLayout llImState,
            @NonNull LinearLayout llPcState, @NonNull LinearLayout rootLayout, @NonNull TextView tvImState,
            @NonNull TextView tvPcState) {
        this.ivImState = ivImState;
        this.lineImState = lineImState;
        this.linePcState = linePcState;
        this.llImState = llImState;
        this.llPcState = llPcState;
        this.rootLayout = rootLayout;
        this.tvImState = tvImState;
        this.tvPcState = tvPcState;
    }

    @NonNull
    public static ImStateBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so a missing view can be reported by resource name.
        int id;
        // Any null lookup leaves this block with id set to the failing id, for the message below.
        missingId: {
            // Ids mix case (iv_IMState, line_pcState, tv_PcState) and each lookup must match its
            // layout id exactly, so renaming an id in the layout means changing the R.id here too.
            id = R.id.iv_IMState;
            ImageView ivImState = rootView.findViewById(id);
            if (ivImState == null) {
                break missingId;
            }

            id = R.id.line_IMState;
            View lineImState = rootView.findViewById(id);
            if (lineImState == null) {
                break missingId;
            }

            id = R.id.line_pcState;
            View linePcState = rootView.findViewById(id);
            if (linePcState == null) {
                break missingId;
            }

            id = R.id.ll_IMState;
            LinearLayout llImState = rootView.findViewById(id);
            if (llImState == null) {
                break missingId;
            }

            id = R.id.ll_pcState;
            LinearLayout llPcState = rootView.findViewById(id);
            if (llPcState == null) {
                break missingId;
            }

            // The cast happens mid-sequence, so a root that is not a LinearLayout throws
            // ClassCastException before tv_IMState and tv_PcState are checked.
            LinearLayout rootLayout = (LinearLayout) rootView;

            id = R.id.tv_IMState;
            TextView tvImState = rootView.findViewById(id);
            if (tvImState == null) {
                break missingId;
            }

            id = R.id.tv_PcState;
            TextView tvPcState = rootView.findViewById(id);
            if (tvPcState == null) {
                break missingId;
            }

            return new ImStateBinding((LinearLayout) rootView, ivImState, lineImState, linePcState,
                    llImState, llPcState, rootLayout, tvImState, tvPcState);
        }
        // A missing ll_pcState, for example, gives the prefix followed by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
