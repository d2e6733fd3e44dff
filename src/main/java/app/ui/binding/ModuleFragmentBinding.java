/*
 * Gives typed access to the module fragment's views in R.layout.wpl_module_fragment, whose top
 * view must be a FrameLayout. bind finds eight ids in order and stops at the first absent one with
 * a NullPointerException carrying its resource name. When all exist, it casts the root and
 * constructs the binding. The fields keep the root, the refresh layout, the status frame, the two
 * card containers, the edit-card row and its button.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class ModuleFragmentBinding {
    @NonNull
    public final FrameLayout rootView;

    /**
     * Filled from the id custom_refresh_layout, whereas the two contact bindings look up
     * customRefreshLayout. Renaming the id in one layout does not affect the others.
     */
    @NonNull
    public final CustomRefreshLayout refreshLayout;

    @NonNull
    public final LinearLayout llContainer;

    @NonNull
    public final FrameLayout flStatus;

    @NonNull
    public final LinearLayout llCardContainer;

    @NonNull
    public final LinearLayout llEditCard;

    @NonNull
    public final QMUIRoundButton qbtnEditCard;

    /**
     * Parameter order follows bind's lookup order, which is alphabetical by id. This is why
     * llCardContainer precedes llContainer here while the fields list them the other way round.
     */
    public ModuleFragmentBinding(@NonNull FrameLayout rootView,
            @NonNull CustomRefreshLayout customRefreshLayout, @NonNull FrameLayout flStatus,
            @NonNull LinearLayout llCardContainer, @NonNull LinearLayout llContainer,
            @NonNull LinearLayout llEditCard, @NonNull NestedScrollView nsv,
            @NonNull QMUIRoundButton qbtnEditCard, @NonNull FrameLayout rlProtalChangeContainer) {
        this.rootView = rootView;
        this.refreshLayout = customRefreshLayout;
        this.llContainer = llContainer;
        this.flStatus = flStatus;
        this.llCardContainer = llCardContainer;
        this.llEditCard = llEditCard;
        this.qbtnEditCard = qbtnEditCard;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ModuleFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ModuleFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used for layout params only. The explicit addView below does the attaching, so
        // bind runs on the same subtree in both modes.
        View root = inflater.inflate(R.layout.wpl_module_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ModuleFragmentBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if nsv is missing, the five lookups before it succeed and id is R.id.nsv at the
        // break. qbtn_edit_card and rl_protal_change_container are never searched, and the message
        // names nsv.
        missingId: {
            id = R.id.custom_refresh_layout;
            CustomRefreshLayout customRefreshLayout = rootView.findViewById(id);
            if (customRefreshLayout == null) {
                break missingId;
            }

            id = R.id.fl_status;
            FrameLayout flStatus = rootView.findViewById(id);
            if (flStatus == null) {
                break missingId;
            }

            id = R.id.ll_card_container;
            LinearLayout llCardContainer = rootView.findViewById(id);
            if (llCardContainer == null) {
                break missingId;
            }

            id = R.id.ll_container;
            LinearLayout llContainer = rootView.findViewById(id);
            if (llContainer == null) {
                break missingId;
            }

            id = R.id.ll_edit_card;
            LinearLayout llEditCard = rootView.findViewById(id);
            if (llEditCard == null) {
                break missingId;
            }

            id = R.id.nsv;
            // Typed as NestedScrollView. A view of another class under this id throws
            // ClassCastException at this assignment instead of reaching the missing-view path.
            NestedScrollView nsv = rootView.findViewById(id);
            if (nsv == null) {
                break missingId;
            }

            id = R.id.qbtn_edit_card;
            QMUIRoundButton qbtnEditCard = rootView.findViewById(id);
            if (qbtnEditCard == null) {
                break missingId;
            }

            id = R.id.rl_protal_change_container;
            FrameLayout rlProtalChangeContainer = rootView.findViewById(id);
            if (rlProtalChangeContainer == null) {
                break missingId;
            }

            // The root view itself must be a FrameLayout. The cast only runs after all eight
            // lookups succeed.
            return new ModuleFragmentBinding((FrameLayout) rootView, customRefreshLayout, flStatus,
                    llCardContainer, llContainer, llEditCard, nsv, qbtnEditCard,
                    rlProtalChangeContainer);
        }
        // Resolves the failing id to its package:type/entry name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
