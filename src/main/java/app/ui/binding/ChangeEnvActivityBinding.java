/*
 * Binds the views of the wpl_change_env_activity layout into one object of typed, final view
 * fields. A caller either inflates the layout through inflate, which passes the new root to bind,
 * or hands an already inflated root straight to bind. bind looks up each required child id in a
 * fixed order. The first id that finds no view stops the lookup and raises a NullPointerException
 * naming that id; otherwise the found views go to the constructor. The fields are set once in the
 * constructor and hold the views of that one inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;

/**
 * wpl_change_env_activity 布局的控件绑定
 */
public final class ChangeEnvActivityBinding {
    /**
     * Root of the bound tree, the same object bind received, cast to ConstraintLayout; getRoot
     * returns it.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final NbEditText etAppkey;

    @NonNull
    public final EditText etPlatformUrl;

    @NonNull
    public final ImageView ivArrowBlackDown;

    @NonNull
    public final ImageView ivArrowBlackUp;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivClearAppkey;

    @NonNull
    public final ImageView ivClearService;

    @NonNull
    public final TextView reset;

    @NonNull
    public final RecyclerView rvAccount;

    /**
     * Takes the root and each child view found by bind, in the order bind looks them up; bind only
     * calls this after every lookup has returned a view, so no argument is null on that path.
     */
    public ChangeEnvActivityBinding(@NonNull ConstraintLayout rootView,
        @NonNull Button btnSave, @NonNull NbEditText etAppkey,
        @NonNull EditText etPlatformUrl, @NonNull ImageView ivArrowBlackDown,
        @NonNull ImageView ivArrowBlackUp, @NonNull ImageView ivBack, @NonNull ImageView ivClearAppkey,
        @NonNull ImageView ivClearService, @NonNull TextView reset, @NonNull RecyclerView rvAccount,
        @NonNull TextView title, @NonNull TextView tvAppkey, @NonNull TextView tvPlatformUrl,
        @NonNull View vLineAppkey, @NonNull View vLineService) {
        this.rootView = rootView;
        this.btnSave = btnSave;
        this.etAppkey = etAppkey;
        this.etPlatformUrl = etPlatformUrl;
        this.ivArrowBlackDown = ivArrowBlackDown;
        this.ivArrowBlackUp = ivArrowBlackUp;
        this.ivBack = ivBack;
        this.ivClearAppkey = ivClearAppkey;
        this.ivClearService = ivClearService;
        this.reset = reset;
        this.rvAccount = rvAccount;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): with no parent the root has nothing to build layout
     * params against, and nothing is attached.
     */
    @NonNull
    public static ChangeEnvActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChangeEnvActivityBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while attachToRoot is false lets LayoutInflater build the root's layout
        // params from the parent without adding it; the add is done below by hand.
        View root = inflater.inflate(R.layout.wpl_change_env_activity, parent, false);
        // When attachToParent is true, parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so the parent already holds the root when the lookups
        // happen.
        return bind(root);
    }

    /**
     * rootView must itself be a ConstraintLayout, or the cast at the return throws
     * ClassCastException once all lookups have passed.
     */
    @NonNull
    public static ChangeEnvActivityBinding bind(@NonNull View rootView) {
        // Holds the id most recently looked up; after a break it is the id of the first view not
        // found, which the error message below reports.
        int id;
        // Each lookup that returns null breaks out of this block to the throw below, so only a
        // tree holding every listed id reaches the constructor.
        missingId: {
            id = R.id.btn_save;
            Button btnSave = (Button) rootView.findViewById(id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.et_appkey;
            NbEditText etAppkey = (NbEditText) rootView.findViewById(id);
            if (etAppkey == null) {
                break missingId;
            }

            id = R.id.et_platform_url;
            EditText etPlatformUrl = (EditText) rootView.findViewById(id);
            if (etPlatformUrl == null) {
                break missingId;
            }

            id = R.id.iv_arrow_black_down;
            ImageView ivArrowBlackDown = (ImageView) rootView.findViewById(id);
            if (ivArrowBlackDown == null) {
                break missingId;
            }

            id = R.id.iv_arrow_black_up;
            ImageView ivArrowBlackUp = (ImageView) rootView.findViewById(id);
            if (ivArrowBlackUp == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = (ImageView) rootView.findViewById(id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_clear_appkey;
            ImageView ivClearAppkey = (ImageView) rootView.findViewById(id);
            if (ivClearAppkey == null) {
                break missingId;
            }

            id = R.id.iv_clear_service;
            ImageView ivClearService = (ImageView) rootView.findViewById(id);
            if (ivClearService == null) {
                break missingId;
            }

            id = R.id.reset;
            TextView reset = (TextView) rootView.findViewById(id);
            if (reset == null) {
                break missingId;
            }

            id = R.id.rv_account;
            RecyclerView rvAccount = (RecyclerView) rootView.findViewById(id);
            if (rvAccount == null) {
                break missingId;
            }

            // The lookups go on past rv_account: title, tv_appkey, tv_platform_url and both v_line
            // views are required as well, so a tree lacking any of them makes bind throw.
            id = R.id.title;
            TextView title = (TextView) rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }

            id = R.id.tv_appkey;
            TextView tvAppkey = (TextView) rootView.findViewById(id);
            if (tvAppkey == null) {
                break missingId;
            }

            id = R.id.tv_platform_url;
            TextView tvPlatformUrl = (TextView) rootView.findViewById(id);
            if (tvPlatformUrl == null) {
                break missingId;
            }

            id = R.id.v_line_appkey;
            View vLineAppkey = rootView.findViewById(id);
            if (vLineAppkey == null) {
                break missingId;
            }

            id = R.id.v_line_service;
            View vLineService = rootView.findViewById(id);
            if (vLineService == null) {
                break missingId;
            }

            // Argument order matches the constructor's parameters one to one; swapping two of the
            // same type, such as the ImageViews, would still compile but put the wrong views in
            // the fields.
            return new ChangeEnvActivityBinding((ConstraintLayout) rootView, btnSave, etAppkey,
                etPlatformUrl, ivArrowBlackDown, ivArrowBlackUp, ivBack, ivClearAppkey, ivClearService,
                reset, rvAccount, title, tvAppkey, tvPlatformUrl, vLineAppkey, vLineService);
        }
        // Turns the numeric id into its full resource name in the form package:id/entry, for
        // example one ending in id/btn_save when btn_save is absent; getResourceName throws
        // Resources.NotFoundException if the id has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
