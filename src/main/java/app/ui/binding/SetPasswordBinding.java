/*
 * Binds a large inflated form with a ConstraintLayout root and exposes its views as public fields:
 * two password fields with their eye icons, a confirm button, a RoundMaskImage header, and a set
 * of ImageViews, TextViews and a LinearLayout. inflate builds the tree and optionally attaches it.
 * bind then looks up twenty-three IDs in a fixed order and throws naming the first one not found.
 * Nineteen of those views are stored, and four are required but dropped by the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.RoundMaskImage;
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.layout.QMUIButton;

public final class SetPasswordBinding {
    public final ConstraintLayout rootView;

    public final QMUIButton btConfirm;

    public final NbEditText etNewPwd;

    public final NbEditText etNewPwd2;

    public final ImageView ivBind;

    public final ImageView ivEye1;

    public final ImageView ivEye2;

    public final ImageView ivFace;

    /**
     * Must be a RoundMaskImage. bind assigns the lookup to that type, so a view of another type
     * under iv_header throws ClassCastException instead of reaching the null check.
     */
    public final RoundMaskImage ivHeader;

    public final ImageView ivPhone;

    public final LinearLayout llBind;

    public final TextView tvBind;

    public final TextView tvBindFace;

    public final TextView tvBindPhone;

    public final TextView tvHead;

    public final TextView tvName;

    public final TextView tvNotSet;

    public final TextView tvOuName;

    public final TextView tvPwdHint;

    public final View vInterval;

    // line1, line2, tvPwd and tvPwd2 are looked up but not kept
    public SetPasswordBinding(ConstraintLayout rootView, QMUIButton btConfirm, NbEditText etNewPwd,
            NbEditText etNewPwd2, ImageView ivBind, ImageView ivEye1, ImageView ivEye2, ImageView ivFace,
            RoundMaskImage ivHeader, ImageView ivPhone, View line1, View line2, LinearLayout llBind, TextView tvBind,
            TextView tvBindFace, TextView tvBindPhone, TextView tvHead, TextView tvName, TextView tvNotSet,
            TextView tvOuName, TextView tvPwd, TextView tvPwd2, TextView tvPwdHint, View vInterval) {
        // Arguments are positional and most share a type. Swapping two TextViews in the call in
        // bind still compiles but fills the wrong fields, so the order here must match the order
        // there.
        this.rootView = rootView;
        this.btConfirm = btConfirm;
        this.etNewPwd = etNewPwd;
        this.etNewPwd2 = etNewPwd2;
        this.ivBind = ivBind;
        this.ivEye1 = ivEye1;
        this.ivEye2 = ivEye2;
        this.ivFace = ivFace;
        this.ivHeader = ivHeader;
        this.ivPhone = ivPhone;
        this.llBind = llBind;
        this.tvBind = tvBind;
        this.tvBindFace = tvBindFace;
        this.tvBindPhone = tvBindPhone;
        this.tvHead = tvHead;
        this.tvName = tvName;
        this.tvNotSet = tvNotSet;
        this.tvOuName = tvOuName;
        this.tvPwdHint = tvPwdHint;
        this.vInterval = vInterval;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SetPasswordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated against parent without attaching, so it picks up the parent's layout
     * params. addView runs only when attachToParent is true and then needs parent to be non-null.
     */
    public static SetPasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_set_password_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SetPasswordBinding bind(View rootView) {
        int id;
        // Each break leaves id set to the ID that just failed. For example, if every view through
        // iv_eye2 is found but iv_face is not, the code exits with id equal to R.id.iv_face, and
        // later IDs such as iv_header are never looked up.
        missingId: {
            id = R.id.bt_confirm;
            QMUIButton btConfirm = rootView.findViewById(id);
            if (btConfirm == null) {
                break missingId;
            }

            // findViewById searches the whole subtree, so these IDs need not be direct children of
            // the root.
            id = R.id.et_new_pwd;
            NbEditText etNewPwd = rootView.findViewById(id);
            if (etNewPwd == null) {
                break missingId;
            }

            id = R.id.et_new_pwd2;
            NbEditText etNewPwd2 = rootView.findViewById(id);
            if (etNewPwd2 == null) {
                break missingId;
            }

            id = R.id.iv_bind;
            ImageView ivBind = rootView.findViewById(id);
            if (ivBind == null) {
                break missingId;
            }

            id = R.id.iv_eye1;
            ImageView ivEye1 = rootView.findViewById(id);
            if (ivEye1 == null) {
                break missingId;
            }

            id = R.id.iv_eye2;
            ImageView ivEye2 = rootView.findViewById(id);
            if (ivEye2 == null) {
                break missingId;
            }

            id = R.id.iv_face;
            ImageView ivFace = rootView.findViewById(id);
            if (ivFace == null) {
                break missingId;
            }

            id = R.id.iv_header;
            RoundMaskImage ivHeader = rootView.findViewById(id);
            if (ivHeader == null) {
                break missingId;
            }

            id = R.id.iv_phone;
            ImageView ivPhone = rootView.findViewById(id);
            if (ivPhone == null) {
                break missingId;
            }

            // line1 and line2 must still exist in the layout; a null here ends binding like any
            // other missing view.
            id = R.id.line1;
            View line1 = rootView.findViewById(id);
            if (line1 == null) {
                break missingId;
            }

            id = R.id.line2;
            View line2 = rootView.findViewById(id);
            if (line2 == null) {
                break missingId;
            }

            id = R.id.ll_bind;
            LinearLayout llBind = rootView.findViewById(id);
            if (llBind == null) {
                break missingId;
            }

            id = R.id.tv_bind;
            TextView tvBind = rootView.findViewById(id);
            if (tvBind == null) {
                break missingId;
            }

            id = R.id.tv_bind_face;
            TextView tvBindFace = rootView.findViewById(id);
            if (tvBindFace == null) {
                break missingId;
            }

            id = R.id.tv_bind_phone;
            TextView tvBindPhone = rootView.findViewById(id);
            if (tvBindPhone == null) {
                break missingId;
            }

            id = R.id.tv_head;
            TextView tvHead = rootView.findViewById(id);
            if (tvHead == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = rootView.findViewById(id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_not_set;
            TextView tvNotSet = rootView.findViewById(id);
            if (tvNotSet == null) {
                break missingId;
            }

            id = R.id.tv_ou_name;
            TextView tvOuName = rootView.findViewById(id);
            if (tvOuName == null) {
                break missingId;
            }

            // tv_pwd and tv_pwd2 likewise must be present for bind to succeed.
            id = R.id.tv_pwd;
            TextView tvPwd = rootView.findViewById(id);
            if (tvPwd == null) {
                break missingId;
            }

            id = R.id.tv_pwd2;
            TextView tvPwd2 = rootView.findViewById(id);
            if (tvPwd2 == null) {
                break missingId;
            }

            id = R.id.tv_pwd_hint;
            TextView tvPwdHint = rootView.findViewById(id);
            if (tvPwdHint == null) {
                break missingId;
            }

            // v_interval is the last lookup, so its absence is reported only when all twenty-two
            // earlier IDs were found.
            id = R.id.v_interval;
            View vInterval = rootView.findViewById(id);
            if (vInterval == null) {
                break missingId;
            }

            // The root cast comes after all lookups, so a root that is not a ConstraintLayout
            // throws ClassCastException only once every child was found.
            return new SetPasswordBinding((ConstraintLayout) rootView, btConfirm, etNewPwd, etNewPwd2, ivBind, ivEye1,
                    ivEye2, ivFace, ivHeader, ivPhone, line1, line2, llBind, tvBind, tvBindFace, tvBindPhone, tvHead,
                    tvName, tvNotSet, tvOuName, tvPwd, tvPwd2, tvPwdHint, vInterval);
        }
        // getResourceName turns the failed numeric ID into its full resource name, so the message
        // shows a readable ID rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
