/*
 * Provides typed access to the SMS input layout, exposing its send button and phone entry field.
 * inflate either creates a detached root or adds it to a given parent, then calls bind. bind
 * confirms five required views exist in order and raises a NullPointerException naming the first
 * missing one.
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
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class LoginSmsInputBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIRoundButton btnSend;

  @NonNull
  public final NbEditText etLoginPhone;

  public LoginSmsInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnSend, @NonNull NbEditText etLoginPhone,
      @NonNull TextView tvLoginPhone, @NonNull TextView tvLoginSms,
      @NonNull View vLinePnone) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etLoginPhone = etLoginPhone;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginSmsInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginSmsInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.wpl_login_smsinput_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSmsInputBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom. If several views are missing, only the first is reported.
    missingId: {
      id = R.id.btn_send;
      QMUIRoundButton btnSend = rootView.findViewById(id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_login_phone;
      NbEditText etLoginPhone = rootView.findViewById(id);
      if (etLoginPhone == null) {
        break missingId;
      }

      id = R.id.tv_login_phone;
      TextView tvLoginPhone = rootView.findViewById(id);
      if (tvLoginPhone == null) {
        break missingId;
      }

      id = R.id.tv_login_sms;
      TextView tvLoginSms = rootView.findViewById(id);
      if (tvLoginSms == null) {
        break missingId;
      }

      // This lookup is a plain View, so any widget type with this id passes.
      id = R.id.v_line_pnone;
      View vLinePnone = rootView.findViewById(id);
      if (vLinePnone == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new LoginSmsInputBinding((ConstraintLayout) rootView, btnSend, etLoginPhone,
          tvLoginPhone, tvLoginSms, vLinePnone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
