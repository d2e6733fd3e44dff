/*
 * Binds an inflated layout with a ConstraintLayout root: a confirm button, an NbEditText, an eye
 * icon and a title, plus two more views that bind requires but does not expose. inflate builds the
 * tree, optionally attaches it, and passes it to bind, which checks six IDs in turn and throws
 * naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.layout.QMUIButton;

public final class CheckPwdBinding {
    public final ConstraintLayout rootView;

    public final QMUIButton btConfirm;

    public final NbEditText etNewPwd;

    public final ImageView ivEye1;

    public final TextView tvTitle;

    // line1 and tvPwd are looked up but not kept
    public CheckPwdBinding(ConstraintLayout rootView, QMUIButton btConfirm, NbEditText etNewPwd, ImageView ivEye1,
            View line1, TextView tvPwd, TextView tvTitle) {
        this.rootView = rootView;
        this.btConfirm = btConfirm;
        this.etNewPwd = etNewPwd;
        this.ivEye1 = ivEye1;
        this.tvTitle = tvTitle;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CheckPwdBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing parent with attach set to false gives the root the parent's layout params without
     * adding it. addView then runs only on request, so parent must be non-null in that case.
     */
    public static CheckPwdBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_check_pwd_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CheckPwdBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.bt_confirm;
            QMUIButton btConfirm = rootView.findViewById(id);
            if (btConfirm == null) {
                break missingId;
            }

            id = R.id.et_new_pwd;
            NbEditText etNewPwd = rootView.findViewById(id);
            if (etNewPwd == null) {
                break missingId;
            }

            id = R.id.iv_eye1;
            ImageView ivEye1 = rootView.findViewById(id);
            if (ivEye1 == null) {
                break missingId;
            }

            // line1 and tv_pwd still gate success: a layout lacking either makes bind throw, even
            // though neither ends up in a field.
            id = R.id.line1;
            View line1 = rootView.findViewById(id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.tv_pwd;
            TextView tvPwd = rootView.findViewById(id);
            if (tvPwd == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = rootView.findViewById(id);
            if (tvTitle == null) {
                break missingId;
            }

            // The root cast happens last, so a root that is not a ConstraintLayout throws
            // ClassCastException only after all six children were found.
            return new CheckPwdBinding((ConstraintLayout) rootView, btConfirm, etNewPwd, ivEye1, line1, tvPwd, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
