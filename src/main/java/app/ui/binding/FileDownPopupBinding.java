/*
 * Binds a popup layout with a ConstraintLayout root: a cancel button, a title icon and text, four
 * item icons, an item row, and four RelativeLayout rows for delete, delete all, rename and share.
 * inflate creates the layout without attaching it, optionally adds it to the parent, then passes
 * the root to bind. bind requires all twelve child ids to resolve before it constructs the
 * binding, and throws on the first one that does not. Callers wire up the cancel button, the title
 * views and the four rows through the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;

public final class FileDownPopupBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btCancel;

    @NonNull
    public final ImageView ivTitle;

    @NonNull
    public final RelativeLayout rlDel;

    @NonNull
    public final RelativeLayout rlDelAll;

    @NonNull
    public final RelativeLayout rlRename;

    @NonNull
    public final RelativeLayout rlShare;

    @NonNull
    public final TextView tvTitle;

    /**
     * Parameters follow the exact order of the lookups in bind, so adding a view means changing
     * both places together.
     */
    public FileDownPopupBinding(@NonNull ConstraintLayout rootView, @NonNull Button btCancel,
            @NonNull ImageView ivItem1, @NonNull ImageView ivItem2, @NonNull ImageView ivItem3,
            @NonNull ImageView ivItem4, @NonNull ImageView ivTitle, @NonNull LinearLayout llItem,
            @NonNull RelativeLayout rlDel, @NonNull RelativeLayout rlDelAll, @NonNull RelativeLayout rlRename,
            @NonNull RelativeLayout rlShare, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btCancel = btCancel;
        this.ivTitle = ivTitle;
        this.rlDel = rlDel;
        this.rlDelAll = rlDelAll;
        this.rlRename = rlRename;
        this.rlShare = rlShare;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent: the root gets no layout params from a parent and is never
     * attached.
     */
    @NonNull
    public static FileDownPopupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FileDownPopupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so inflate returns the popup root itself, which bind needs.
        // Passing attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.wpl_file_down_popup_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FileDownPopupBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so a missing view can be reported by resource name.
        int id;
        // Any null lookup breaks to the code after this block, leaving id set to the id that
        // failed. If rl_rename is absent, id equals R.id.rl_rename at the break, and the message
        // names that entry even though every earlier view was found.
        missingId: {
            id = R.id.bt_cancel;
            Button btCancel = rootView.findViewById(id);
            if (btCancel == null) {
                break missingId;
            }

            // The item icons are checked in order 1 to 4, and the first absent one is the one
            // reported.
            id = R.id.iv_item1;
            ImageView ivItem1 = rootView.findViewById(id);
            if (ivItem1 == null) {
                break missingId;
            }

            id = R.id.iv_item2;
            ImageView ivItem2 = rootView.findViewById(id);
            if (ivItem2 == null) {
                break missingId;
            }

            id = R.id.iv_item3;
            ImageView ivItem3 = rootView.findViewById(id);
            if (ivItem3 == null) {
                break missingId;
            }

            id = R.id.iv_item4;
            ImageView ivItem4 = rootView.findViewById(id);
            if (ivItem4 == null) {
                break missingId;
            }

            id = R.id.iv_title;
            ImageView ivTitle = rootView.findViewById(id);
            if (ivTitle == null) {
                break missingId;
            }

            id = R.id.ll_item;
            LinearLayout llItem = rootView.findViewById(id);
            if (llItem == null) {
                break missingId;
            }

            id = R.id.rl_del;
            RelativeLayout rlDel = rootView.findViewById(id);
            if (rlDel == null) {
                break missingId;
            }

            id = R.id.rl_del_all;
            RelativeLayout rlDelAll = rootView.findViewById(id);
            if (rlDelAll == null) {
                break missingId;
            }

            id = R.id.rl_rename;
            RelativeLayout rlRename = rootView.findViewById(id);
            if (rlRename == null) {
                break missingId;
            }

            id = R.id.rl_share;
            RelativeLayout rlShare = rootView.findViewById(id);
            if (rlShare == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after all lookups pass; any other root
            // type throws ClassCastException here.
            return new FileDownPopupBinding((ConstraintLayout) rootView, btCancel, ivItem1, ivItem2, ivItem3,
                    ivItem4, ivTitle, llItem, rlDel, rlDelAll, rlRename, rlShare, tvTitle);
        }
        // The message joins the fixed prefix with the resource name, so a missing cancel button
        // yields a message ending in id/bt_cancel.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
