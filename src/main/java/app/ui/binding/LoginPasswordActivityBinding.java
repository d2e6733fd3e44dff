/*
 * Exposes the password-login screen's views from R.layout.wpl_login_password_activity as final
 * fields. bind searches twelve ids under the root, casting the root to ConstraintLayout partway
 * through. It either builds the binding or throws a NullPointerException naming the first id not
 * found. The same root object goes to the constructor twice, once as rootView and once as
 * rootLayout, so getRoot returns exactly the view bind received.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.head.HeadImageView;
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class LoginPasswordActivityBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final QMUIRoundButton btnLogin;

    @NonNull
    public final NbEditText etLoginPassword;

    /**
     * Looked up with the type HeadImageView. A view of any other class under iv_header fails with
     * ClassCastException in bind.
     */
    @NonNull
    public final HeadImageView ivHeader;

    @NonNull
    public final ImageView ivShowpwd;

    @NonNull
    public final TextView tvChangeLogin;

    @NonNull
    public final TextView tvFaceLogin;

    @NonNull
    public final TextView tvLoginForgetpwd;

    @NonNull
    public final TextView tvLoginPwd;

    @NonNull
    public final TextView tvLoginid;

    @NonNull
    public final TextView tvPhoneLogin;

    @NonNull
    public final View vLinePassword;

    @NonNull
    public final View viewLine;

    /**
     * rootView and rootLayout both receive the one root object from bind. No separate layout is
     * found by id for rootLayout.
     */
    public LoginPasswordActivityBinding(@NonNull ConstraintLayout rootView,
            @NonNull QMUIRoundButton btnLogin, @NonNull NbEditText etLoginPassword,
            @NonNull HeadImageView ivHeader, @NonNull ImageView ivShowpwd,
            @NonNull ConstraintLayout rootLayout, @NonNull TextView tvChangeLogin,
            @NonNull TextView tvFaceLogin, @NonNull TextView tvLoginForgetpwd,
            @NonNull TextView tvLoginPwd, @NonNull TextView tvLoginid, @NonNull TextView tvPhoneLogin,
            @NonNull View vLinePassword, @NonNull View viewLine) {
        this.rootView = rootView;
        this.btnLogin = btnLogin;
        this.etLoginPassword = etLoginPassword;
        this.ivHeader = ivHeader;
        this.ivShowpwd = ivShowpwd;
        this.tvChangeLogin = tvChangeLogin;
        this.tvFaceLogin = tvFaceLogin;
        this.tvLoginForgetpwd = tvLoginForgetpwd;
        this.tvLoginPwd = tvLoginPwd;
        this.tvLoginid = tvLoginid;
        this.tvPhoneLogin = tvPhoneLogin;
        this.vLinePassword = vLinePassword;
        this.viewLine = viewLine;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginPasswordActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginPasswordActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with parent for layout params but without attaching. Attaching is done by
        // addView only when attachToParent is true.
        View root = inflater.inflate(R.layout.wpl_login_password_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginPasswordActivityBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if btn_login is found but et_login_password is not, id holds
        // R.id.et_login_password at the break. None of the later ids is searched, the root is
        // never cast, and the message names et_login_password.
        missingId: {
            id = R.id.btn_login;
            QMUIRoundButton btnLogin = rootView.findViewById(id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.et_login_password;
            NbEditText etLoginPassword = rootView.findViewById(id);
            if (etLoginPassword == null) {
                break missingId;
            }

            id = R.id.iv_header;
            HeadImageView ivHeader = rootView.findViewById(id);
            if (ivHeader == null) {
                break missingId;
            }

            id = R.id.iv_showpwd;
            ImageView ivShowpwd = rootView.findViewById(id);
            if (ivShowpwd == null) {
                break missingId;
            }

            // The root needs no lookup because it is the view bind received. This cast sits after
            // the first four lookups, so a root that is not a ConstraintLayout throws
            // ClassCastException only once btn_login through iv_showpwd are all found. If one of
            // those is missing, the NullPointerException comes first.
            ConstraintLayout rootLayout = (ConstraintLayout) rootView;

            id = R.id.tv_change_login;
            TextView tvChangeLogin = rootView.findViewById(id);
            if (tvChangeLogin == null) {
                break missingId;
            }

            id = R.id.tv_face_login;
            TextView tvFaceLogin = rootView.findViewById(id);
            if (tvFaceLogin == null) {
                break missingId;
            }

            id = R.id.tv_login_forgetpwd;
            TextView tvLoginForgetpwd = rootView.findViewById(id);
            if (tvLoginForgetpwd == null) {
                break missingId;
            }

            id = R.id.tv_login_pwd;
            TextView tvLoginPwd = rootView.findViewById(id);
            if (tvLoginPwd == null) {
                break missingId;
            }

            id = R.id.tv_loginid;
            TextView tvLoginid = rootView.findViewById(id);
            if (tvLoginid == null) {
                break missingId;
            }

            id = R.id.tv_phone_login;
            TextView tvPhoneLogin = rootView.findViewById(id);
            if (tvPhoneLogin == null) {
                break missingId;
            }

            id = R.id.v_line_password;
            View vLinePassword = rootView.findViewById(id);
            if (vLinePassword == null) {
                break missingId;
            }

            id = R.id.view_line;
            View viewLine = rootView.findViewById(id);
            if (viewLine == null) {
                break missingId;
            }

            // Only reached once all twelve ids are found. rootLayout fills both the rootView and
            // rootLayout parameters.
            return new LoginPasswordActivityBinding(rootLayout, btnLogin,
                    etLoginPassword, ivHeader, ivShowpwd, rootLayout, tvChangeLogin, tvFaceLogin,
                    tvLoginForgetpwd, tvLoginPwd, tvLoginid, tvPhoneLogin, vLinePassword, viewLine);
        }
        // Turns the int left in id into its package:type/entry resource name for the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
