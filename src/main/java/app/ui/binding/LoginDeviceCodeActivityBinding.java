/*
 * Binds the device-code login screen from R.layout.wpl_login_device_code_activity, whose top view
 * must be a ConstraintLayout. bind looks up four ids in order. It raises a NullPointerException
 * naming the first one missing, and otherwise passes the found views to the constructor. inflate
 * inflates first and then binds, so both entry points end in the same checks.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.app.widget.verifycode.VerifyCodeView;

public final class LoginDeviceCodeActivityBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView tvDeviceCodeTip;

    @NonNull
    public final TextView tvPrompt;

    /**
     * Comes from the id verifycode, not from an id that mirrors the field name.
     */
    @NonNull
    public final VerifyCodeView verifyCodeView;

    public LoginDeviceCodeActivityBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvDeviceCodeTip, @NonNull TextView tvDeviceCodeTitle,
            @NonNull TextView tvPrompt, @NonNull VerifyCodeView verifyCodeView) {
        this.rootView = rootView;
        this.tvDeviceCodeTip = tvDeviceCodeTip;
        this.tvPrompt = tvPrompt;
        this.verifyCodeView = verifyCodeView;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LoginDeviceCodeActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoginDeviceCodeActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params only. Attaching is done explicitly below, before bind
        // runs.
        View root = inflater.inflate(R.layout.wpl_login_device_code_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoginDeviceCodeActivityBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        // Example: if only tv_prompt is absent, tv_device_code_tip and tv_device_code_title are
        // found and id holds R.id.tv_prompt at the break. verifycode is never searched, and the
        // message shows tv_prompt's resource name.
        missingId: {
            id = R.id.tv_device_code_tip;
            TextView tvDeviceCodeTip = rootView.findViewById(id);
            if (tvDeviceCodeTip == null) {
                break missingId;
            }

            id = R.id.tv_device_code_title;
            TextView tvDeviceCodeTitle = rootView.findViewById(id);
            if (tvDeviceCodeTitle == null) {
                break missingId;
            }

            id = R.id.tv_prompt;
            TextView tvPrompt = rootView.findViewById(id);
            if (tvPrompt == null) {
                break missingId;
            }

            id = R.id.verifycode;
            // The cast to VerifyCodeView happens at this assignment, so a different view class
            // under this id raises ClassCastException.
            VerifyCodeView verifyCodeView = rootView.findViewById(id);
            if (verifyCodeView == null) {
                break missingId;
            }

            // Reached only when all four views exist. The root view itself must be a
            // ConstraintLayout for this cast to succeed.
            return new LoginDeviceCodeActivityBinding((ConstraintLayout) rootView, tvDeviceCodeTip,
                    tvDeviceCodeTitle, tvPrompt, verifyCodeView);
        }
        // Builds the readable package:type/entry name of the id left in id by the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
