/*
 * Inflates or wraps the SMS code validation login layout and exposes its views as fields. The root
 * is a ConstraintLayout holding a resend button, several tip text views, a mobile number view and
 * a code entry view. bind requires eight child ids, looked up in a fixed order, before it builds
 * the binding. inflate only creates the tree and passes its root to bind.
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
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class WplLoginSmsvalidateActivityBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIRoundButton btnResend;

  @NonNull
  public final TextView tvCodeErrorTip;

  @NonNull
  public final TextView tvCountDownTip;

  @NonNull
  public final TextView tvMobileNum;

  @NonNull
  public final TextView tvSendCodeTip;

  @NonNull
  public final VerifyCodeView verifycode;

  public final TextView tvInputCodeTip;

  /**
   * Parameter order differs from field declaration order: tvInputCodeTip comes fourth here, which
   * matches the order in which bind looks the views up.
   */
  public WplLoginSmsvalidateActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnResend, @NonNull TextView tvCodeErrorTip,
      @NonNull TextView tvCountDownTip, @NonNull TextView tvInputCodeTip,
      @NonNull TextView tvMobileNum, @NonNull TextView tvMobilenumTip,
      @NonNull TextView tvSendCodeTip, @NonNull VerifyCodeView verifycode) {
    this.rootView = rootView;
    this.btnResend = btnResend;
    this.tvCodeErrorTip = tvCodeErrorTip;
    this.tvCountDownTip = tvCountDownTip;
    this.tvMobileNum = tvMobileNum;
    this.tvSendCodeTip = tvSendCodeTip;
    this.verifycode = verifycode;
    this.tvInputCodeTip = tvInputCodeTip;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplLoginSmsvalidateActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WplLoginSmsvalidateActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind always receives the ConstraintLayout root. The root is
    // added to parent afterwards only on request.
    View root = inflater.inflate(R.layout.wpl_login_smsvalidate_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplLoginSmsvalidateActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in the order of the constructor's parameters, and the first null breaks out with
    // id set to that view. For example, a layout lacking tv_count_down_tip fails naming it, even
    // if later views such as verifycode are also absent.
    missingId: {
      id = R.id.btn_resend;
      QMUIRoundButton btnResend = (QMUIRoundButton) rootView.findViewById(id);
      if (btnResend == null) {
        break missingId;
      }

      id = R.id.tv_code_error_tip;
      TextView tvCodeErrorTip = (TextView) rootView.findViewById(id);
      if (tvCodeErrorTip == null) {
        break missingId;
      }

      id = R.id.tv_count_down_tip;
      TextView tvCountDownTip = (TextView) rootView.findViewById(id);
      if (tvCountDownTip == null) {
        break missingId;
      }

      id = R.id.tv_input_code_tip;
      TextView tvInputCodeTip = (TextView) rootView.findViewById(id);
      if (tvInputCodeTip == null) {
        break missingId;
      }

      id = R.id.tv_mobile_num;
      TextView tvMobileNum = (TextView) rootView.findViewById(id);
      if (tvMobileNum == null) {
        break missingId;
      }

      id = R.id.tv_mobilenum_tip;
      TextView tvMobilenumTip = (TextView) rootView.findViewById(id);
      if (tvMobilenumTip == null) {
        break missingId;
      }

      id = R.id.tv_send_code_tip;
      TextView tvSendCodeTip = (TextView) rootView.findViewById(id);
      if (tvSendCodeTip == null) {
        break missingId;
      }

      id = R.id.verifycode;
      VerifyCodeView verifycode = (VerifyCodeView) rootView.findViewById(id);
      if (verifycode == null) {
        break missingId;
      }

      // All eight lookups succeeded. The root is cast to ConstraintLayout and the views are passed
      // in the constructor's parameter order. Because five of them are TextViews, swapping two of
      // those arguments would still compile but would bind the wrong views.
      return new WplLoginSmsvalidateActivityBinding((ConstraintLayout) rootView, btnResend,
          tvCodeErrorTip, tvCountDownTip, tvInputCodeTip, tvMobileNum, tvMobilenumTip,
          tvSendCodeTip, verifycode);
    }
    // getResourceName gives the full resource name of the view that was not found, for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
