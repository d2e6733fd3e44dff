/*
 * Binds a list-item layout with a RelativeLayout root. The root holds left and right icons, a
 * RelativeLayout with id layout_first_content, two LinearLayouts, and three TextViews for tag,
 * text and tips. inflate requires an explicit parent and attach flag; it creates the layout
 * unattached, optionally adds it, and passes the root to bind. bind resolves eight child ids and
 * passes the root a second time as rootLayout. It throws on the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

public final class TextSimpleAdapterBinding {
    @NonNull
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView ivRight;

    @NonNull
    public final TextView tvText;

    /**
     * bind passes the same object as both rootView and rootLayout, and the parameters follow its
     * lookup order.
     */
    public TextSimpleAdapterBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLeft,
            @NonNull ImageView ivRight, @NonNull RelativeLayout layoutFirstContent,
            @NonNull LinearLayout llContext, @NonNull LinearLayout llRight,
            @NonNull RelativeLayout rootLayout, @NonNull TextView tvTag, @NonNull TextView tvText,
            @NonNull TextView tvTips) {
        this.rootView = rootView;
        this.ivRight = ivRight;
        this.tvText = tvText;
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextSimpleAdapterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the item root for bind even when a parent is given for layout
        // params. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.wpl_text_simple_adapter, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextSimpleAdapterBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so a missing view can be reported by resource name.
        int id;
        // A null lookup breaks to the throw below, with id holding the id that failed.
        missingId: {
            id = R.id.iv_left;
            ImageView ivLeft = rootView.findViewById(id);
            if (ivLeft == null) {
                break missingId;
            }

            id = R.id.iv_right;
            ImageView ivRight = rootView.findViewById(id);
            if (ivRight == null) {
                break missingId;
            }

            id = R.id.layout_first_content;
            RelativeLayout layoutFirstContent = rootView.findViewById(id);
            if (layoutFirstContent == null) {
                break missingId;
            }

            id = R.id.ll_context;
            LinearLayout llContext = rootView.findViewById(id);
            if (llContext == null) {
                break missingId;
            }

            id = R.id.ll_right;
            LinearLayout llRight = rootView.findViewById(id);
            if (llRight == null) {
                break missingId;
            }

            // The cast happens between lookups, so a non-RelativeLayout root throws
            // ClassCastException before tv_tag, tv_text and tv_tips are checked.
            RelativeLayout rootLayout = (RelativeLayout) rootView;

            id = R.id.tv_tag;
            TextView tvTag = rootView.findViewById(id);
            if (tvTag == null) {
                break missingId;
            }

            id = R.id.tv_text;
            TextView tvText = rootView.findViewById(id);
            if (tvText == null) {
                break missingId;
            }

            id = R.id.tv_tips;
            TextView tvTips = rootView.findViewById(id);
            if (tvTips == null) {
                break missingId;
            }

            // The root appears twice: once cast as rootView and once as the earlier rootLayout
            // cast.
            return new TextSimpleAdapterBinding((RelativeLayout) rootView, ivLeft, ivRight,
                    layoutFirstContent, llContext, llRight, rootLayout, tvTag, tvText, tvTips);
        }
        // If tv_tips is the first absent view, the message ends with its resource name, after all
        // seven earlier lookups succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
