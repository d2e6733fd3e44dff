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
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * ViewBinding for the layout wpl_login_set_new_password_activity.
 * This class holds a reference to the views declared in it's layout file and eliminates the need for findViewById calls.
 */
public final class LoginSetNewPasswordBinding {
    public final ConstraintLayout root;
    public final QMUIRoundButton confirmButton;
    public final NbEditText pwdInput;
    public final NbEditText pwdAgainInput;
    public final ImageView showPwdIcon;
    public final ImageView showPwdAgainIcon;

    /**
     * Only six views are stored. The title, the two labels and the two lines are passed in but not
     * kept, although bind still requires each of them to exist.
     */
    public LoginSetNewPasswordBinding(ConstraintLayout root,
                                       QMUIRoundButton confirmButton, NbEditText pwdInput,
                                       NbEditText pwdAgainInput, ImageView showPwdIcon,
                                       ImageView showPwdAgainIcon, TextView setNewPwdTitle,
                                       TextView setPwd, TextView setPwdAgain, View pwdLine,
                                       View pwdAgainLine) {
        this.root = root;
        this.confirmButton = confirmButton;
        this.pwdInput = pwdInput;
        this.pwdAgainInput = pwdAgainInput;
        this.showPwdIcon = showPwdIcon;
        this.showPwdAgainIcon = showPwdAgainIcon;
    }

    /**
     * Lookups run in the order below, and the first missing view is the one reported. All ten ids
     * must exist, including the views the binding does not keep. The root is cast to
     * ConstraintLayout, so any other root type throws ClassCastException.
     */
    public static LoginSetNewPasswordBinding bind(View rootView) {
        // Each lookup stores its id first so the error below can name the missing view.
        int id;
        // A break jumps past the return to the throw. Only finding every view returns a binding.
        missingId:
        {
            id = R.id.btn_confirm;
            QMUIRoundButton confirmButton = rootView.findViewById(id);
            if (confirmButton == null) {
                break missingId;
            }

            id = R.id.et_pwd;
            NbEditText pwdInput = rootView.findViewById(id);
            if (pwdInput == null) {
                break missingId;
            }

            id = R.id.et_pwd_again;
            NbEditText pwdAgainInput = rootView.findViewById(id);
            if (pwdAgainInput == null) {
                break missingId;
            }

            id = R.id.iv_show_pwd;
            ImageView showPwdIcon = rootView.findViewById(id);
            if (showPwdIcon == null) {
                break missingId;
            }

            id = R.id.iv_show_pwd_again;
            ImageView showPwdAgainIcon = rootView.findViewById(id);
            if (showPwdAgainIcon == null) {
                break missingId;
            }

            id = R.id.tv_set_new_pwd_title;
            TextView setNewPwdTitle = rootView.findViewById(id);
            if (setNewPwdTitle == null) {
                break missingId;
            }

            id = R.id.tv_set_pwd;
            TextView setPwd = rootView.findViewById(id);
            if (setPwd == null) {
                break missingId;
            }

            id = R.id.tv_set_pwd_again;
            TextView setPwdAgain = rootView.findViewById(id);
            if (setPwdAgain == null) {
                break missingId;
            }

            id = R.id.v_line_pwd;
            View pwdLine = rootView.findViewById(id);
            if (pwdLine == null) {
                break missingId;
            }

            id = R.id.v_line_pwd_again;
            View pwdAgainLine = rootView.findViewById(id);
            if (pwdAgainLine == null) {
                break missingId;
            }

            return new LoginSetNewPasswordBinding((ConstraintLayout) rootView, confirmButton,
                    pwdInput, pwdAgainInput, showPwdIcon, showPwdAgainIcon, setNewPwdTitle, setPwd,
                    setPwdAgain, pwdLine, pwdAgainLine);
        }
        // getResourceName turns the numeric id into its "package:type/entry" name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * Inflate and bind with given {@code inflater}.
     *
     * @param inflater Non-null {@link LayoutInflater}
     * @return New instance.
     */
    @NonNull
    public static LoginSetNewPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_* attributes are not turned into layout params.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate, bind with given {@code inflater} and add it as child to given {@code root} view.
     *
     * @param inflater      Non-null {@link LayoutInflater}
     * @param root          Parent viewGroup; must be non-null when {@code attachToRoot} is true.
     * @param attachToRoot  True to add instance of view(which should be bound) as child to root, False otherwise.
     * @return New instance.
     */
    @NonNull
    public static LoginSetNewPasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with attachToRoot false returns the layout root itself, not the parent, which
        // keeps bind's cast valid. The parent only supplies layout params before the manual
        // addView below.
        View view = inflater.inflate(R.layout.wpl_login_set_new_password_activity, root, false);
        // When attachToRoot is true, root must be non-null, or this throws NullPointerException.
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * Root
     */
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
