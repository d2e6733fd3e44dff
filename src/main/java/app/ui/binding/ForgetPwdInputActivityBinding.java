/*
 * Binds the wpl_forgetpwd_input_activity layout, exposing its find button and account NbEditText
 * alongside the ConstraintLayout root. Inflation goes through inflate into bind. bind checks five
 * required IDs in order and throws a NullPointerException naming the first one missing.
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

public final class ForgetPwdInputActivityBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIRoundButton btnFind;

  @NonNull
  public final NbEditText etForgetAccount;

  public ForgetPwdInputActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnFind, @NonNull NbEditText etForgetAccount,
      @NonNull TextView tvForget, @NonNull TextView tvForgetAccount, @NonNull View vLinePnone) {
    this.rootView = rootView;
    this.btnFind = btnFind;
    this.etForgetAccount = etForgetAccount;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgetPwdInputActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and without container layout params, so the
    // caller attaches getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForgetPwdInputActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_forgetpwd_input_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgetPwdInputActivityBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failure can report it
    int id;
    // The checks run in a fixed order. A failed one breaks out with id still set to that lookup,
    // and the success path returns from inside the block.
    missingId: {
      id = R.id.btn_find;
      QMUIRoundButton btnFind = rootView.findViewById(id);
      if (btnFind == null) {
        break missingId;
      }

      id = R.id.et_forget_account;
      NbEditText etForgetAccount = rootView.findViewById(id);
      if (etForgetAccount == null) {
        break missingId;
      }

      id = R.id.tv_forget;
      TextView tvForget = rootView.findViewById(id);
      if (tvForget == null) {
        break missingId;
      }

      id = R.id.tv_forget_account;
      TextView tvForgetAccount = rootView.findViewById(id);
      if (tvForgetAccount == null) {
        break missingId;
      }

      id = R.id.v_line_pnone;
      View vLinePnone = rootView.findViewById(id);
      if (vLinePnone == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all five lookups succeed, so a root of
      // another type throws ClassCastException rather than the missing-view error.
      return new ForgetPwdInputActivityBinding((ConstraintLayout) rootView, btnFind, etForgetAccount,
          tvForget, tvForgetAccount, vLinePnone);
    }
    // For example, if btn_find and et_forget_account exist but tv_forget does not, id is
    // R.id.tv_forget and its full resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
