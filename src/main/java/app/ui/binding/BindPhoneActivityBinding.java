/*
 * Holds typed references to the views of the wpl_bind_phone_activity layout. Either inflate
 * overload produces the root and passes it to bind. bind checks eleven child IDs in order and
 * builds the binding only when all are present; otherwise it throws with the resource name of the
 * first missing ID. Only the root, the two buttons and the two edit texts are kept as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.layout.QMUIButton;

public final class BindPhoneActivityBinding {
    public final ConstraintLayout rootView;

    public final QMUIButton btConfirm;

    public final QMUIButton btObtainVerification;

    public final NbEditText etPhone;

    public final NbEditText etVerification;

    public BindPhoneActivityBinding(ConstraintLayout rootView, QMUIButton btConfirm,
                                    QMUIButton btObtainVerification, NbEditText etPhone,
                                    NbEditText etVerification, View line1,
                                    View line2, TextView textView2,
                                    TextView tvHint, TextView tvPhoneHint,
                                    TextView tvPhoneNumHint, TextView tvVerificationHint) {
        this.rootView = rootView;
        this.btConfirm = btConfirm;
        this.btObtainVerification = btObtainVerification;
        this.etPhone = etPhone;
        this.etVerification = etVerification;
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience for standalone use: with no parent, nothing is attached and the root's layout
     * params from XML are not resolved against a parent.
     */
    public static BindPhoneActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing false to the inflater and adding the view afterwards means parent only shapes the
     * layout params; with attachToParent true, parent must be non-null because addView is called
     * on it.
     */
    public static BindPhoneActivityBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wpl_bind_phone_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return BindPhoneActivityBinding.bind(root);
    }

    public static BindPhoneActivityBinding bind(View rootView) {
        // id is reassigned before each lookup, so when a lookup returns null and breaks out it
        // names exactly that view; lookups run in declaration order, so with both buttons missing
        // only bt_confirm is reported.
        int id;
        missingId:
        {
            id = R.id.bt_confirm;
            QMUIButton btConfirm = rootView.findViewById(id);
            if (btConfirm == null) {
                break missingId;
            }

            id = R.id.bt_obtain_verification;
            QMUIButton btObtainVerification = rootView.findViewById(id);
            if (btObtainVerification == null) {
                break missingId;
            }

            id = R.id.et_phone;
            NbEditText etPhone = rootView.findViewById(id);
            if (etPhone == null) {
                break missingId;
            }

            id = R.id.et_verification;
            NbEditText etVerification = rootView.findViewById(id);
            if (etVerification == null) {
                break missingId;
            }

            // The seven lookups from line1 through tv_verification_hint are just as mandatory as
            // the inputs above: removing any of these IDs from the layout makes bind throw.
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

            id = R.id.textView2;
            TextView textView2 = rootView.findViewById(id);
            if (textView2 == null) {
                break missingId;
            }

            id = R.id.tv_hint;
            TextView tvHint = rootView.findViewById(id);
            if (tvHint == null) {
                break missingId;
            }

            id = R.id.tv_phone_hint;
            TextView tvPhoneHint = rootView.findViewById(id);
            if (tvPhoneHint == null) {
                break missingId;
            }

            id = R.id.tv_phone_num_hint;
            TextView tvPhoneNumHint = rootView.findViewById(id);
            if (tvPhoneNumHint == null) {
                break missingId;
            }

            id = R.id.tv_verification_hint;
            TextView tvVerificationHint = rootView.findViewById(id);
            if (tvVerificationHint == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout here, so the layout's top element must be that
            // type or a ClassCastException follows.
            return new BindPhoneActivityBinding((ConstraintLayout) rootView, btConfirm,
                    btObtainVerification, etPhone, etVerification, line1, line2, textView2, tvHint,
                    tvPhoneHint, tvPhoneNumHint, tvVerificationHint);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
