/*
 * Binds the SMS tip layout to typed fields for its two round buttons, title icon and two text
 * views. inflate produces the root, attaches it only on request and passes it to bind. bind needs
 * all five children and fails fast on the first one it cannot find.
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
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class LoginSmsTipBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIRoundButton btnNotOk;

  @NonNull
  public final QMUIRoundButton btnOk;

  @NonNull
  public final ImageView ivTitleIcon;

  @NonNull
  public final TextView tvMobileNum;

  @NonNull
  public final TextView tvMobilenumTip;

  public LoginSmsTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnNotOk, @NonNull QMUIRoundButton btnOk,
      @NonNull ImageView ivTitleIcon, @NonNull TextView tvMobileNum,
      @NonNull TextView tvMobilenumTip) {
    this.rootView = rootView;
    this.btnNotOk = btnNotOk;
    this.btnOk = btnOk;
    this.ivTitleIcon = ivTitleIcon;
    this.tvMobileNum = tvMobileNum;
    this.tvMobilenumTip = tvMobilenumTip;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginSmsTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and attachToParent false, so the caller must add the
    // root view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginSmsTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only after inflation. If attachToParent is true, parent cannot
    // be null.
    View root = inflater.inflate(R.layout.wpl_login_smstip_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSmsTipBinding bind(@NonNull View rootView) {
    int id;
    // Each id is recorded before its lookup. A null result jumps past the constructor to the
    // throw, which uses that id.
    missingId: {
      id = R.id.btn_not_ok;
      QMUIRoundButton btnNotOk = rootView.findViewById(id);
      if (btnNotOk == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      QMUIRoundButton btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.iv_title_icon;
      ImageView ivTitleIcon = rootView.findViewById(id);
      if (ivTitleIcon == null) {
        break missingId;
      }

      id = R.id.tv_mobile_num;
      TextView tvMobileNum = rootView.findViewById(id);
      if (tvMobileNum == null) {
        break missingId;
      }

      id = R.id.tv_mobilenum_tip;
      TextView tvMobilenumTip = rootView.findViewById(id);
      if (tvMobilenumTip == null) {
        break missingId;
      }

      // All five looked-up views are stored. The root must be a ConstraintLayout or this cast
      // throws.
      return new LoginSmsTipBinding((ConstraintLayout) rootView, btnNotOk, btnOk, ivTitleIcon,
          tvMobileNum, tvMobilenumTip);
    }
    // The resource name in the message shows which view the layout lacks, for example a missing
    // tv_mobile_num.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
