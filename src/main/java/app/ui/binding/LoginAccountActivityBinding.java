/*
 * Holds typed references to the views of the account login screen, whose root is a
 * ConstraintLayout, so screen code can read the account and password fields and wire buttons
 * without its own lookups. Either inflate overload inflates the layout and passes the result to
 * bind, and bind also accepts a view inflated elsewhere. bind looks up each required child by id
 * in a fixed order and stops at the first one absent. It then throws a NullPointerException naming
 * that id, so an instance returned from bind or inflate holds only non-null views.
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
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * View binding for the wpl_login_account_activity layout.
 */
public final class LoginAccountActivityBinding {
  /**
   * The root returned by getRoot. bind casts the view it was given to ConstraintLayout, so this is
   * that same object.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A QMUI round button. Because it is found by findViewById like the platform widgets, the layout
   * must declare it under btn_login with that class or a subclass.
   */
  @NonNull
  public final QMUIRoundButton btnLogin;

  /**
   * Filled from et_login_account, and etPassword below from et_login_password. The field names
   * drop the login part, so match fields to the layout by id.
   */
  @NonNull
  public final NbEditText etAccount;

  @NonNull
  public final NbEditText etPassword;

  /**
   * A ConstraintLayout Group is itself a View, so it is found by id like the other children and is
   * one of the required lookups.
   */
  @NonNull
  public final Group groupPrompt;

  @NonNull
  public final ImageView ivAgreement;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivPullDown;

  @NonNull
  public final ImageView ivShowpwd;

  @NonNull
  public final RecyclerView rvAccount;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvLoginAccount;

  @NonNull
  public final TextView tvLoginForgetpwd;

  @NonNull
  public final TextView tvLoginPwd;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvLoginWelcome;

  @NonNull
  public final TextView tvPhoneLogin;

  @NonNull
  public final TextView tvPlatformConfig;

  @NonNull
  public final TextView tvPrivacyTip;

  /**
   * Filled from view_line, whereas viewLineAccount and viewLinePassword come from the ids
   * v_line_account and v_line_password.
   */
  @NonNull
  public final View viewLine;

  @NonNull
  public final View viewLineAccount;

  @NonNull
  public final View viewLinePassword;

  public final ImageView ivLoginError;

  public final ImageView ivLoginRed;

  public final TextView tvLoginError;

  /**
   * Parameters are positional and follow a different order from the field declarations:
   * ivLoginError and ivLoginRed sit among the image views, and tvLoginError among the text views.
   * A new view must be placed at the matching position both here and in the call in bind.
   */
  public LoginAccountActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnLogin, @NonNull NbEditText etAccount,
      @NonNull NbEditText etPassword, @NonNull Group groupPrompt, @NonNull ImageView ivAgreement,
      @NonNull ImageView ivClear, @NonNull ImageView ivLoginError, @NonNull ImageView ivLoginRed,
      @NonNull ImageView ivPullDown, @NonNull ImageView ivShowpwd,
      @NonNull RecyclerView rvAccount, @NonNull TextView tvAppVersion,
      @NonNull TextView tvLoginAccount, @NonNull TextView tvLoginError,
      @NonNull TextView tvLoginForgetpwd, @NonNull TextView tvLoginPwd,
      @NonNull TextView tvLoginTitle, @NonNull TextView tvLoginWelcome,
      @NonNull TextView tvPhoneLogin, @NonNull TextView tvPlatformConfig,
      @NonNull TextView tvPrivacyTip, @NonNull View viewLineAccount,
      @NonNull View viewLinePassword, @NonNull View viewLine) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.groupPrompt = groupPrompt;
    this.ivAgreement = ivAgreement;
    this.ivClear = ivClear;
    this.ivPullDown = ivPullDown;
    this.ivShowpwd = ivShowpwd;
    this.rvAccount = rvAccount;
    this.tvAppVersion = tvAppVersion;
    this.tvLoginAccount = tvLoginAccount;
    this.tvLoginForgetpwd = tvLoginForgetpwd;
    this.tvLoginPwd = tvLoginPwd;
    this.tvLoginTitle = tvLoginTitle;
    this.tvLoginWelcome = tvLoginWelcome;
    this.tvPhoneLogin = tvPhoneLogin;
    this.tvPlatformConfig = tvPlatformConfig;
    this.tvPrivacyTip = tvPrivacyTip;
    this.viewLine = viewLine;
    this.viewLineAccount = viewLineAccount;
    this.viewLinePassword = viewLinePassword;
    this.ivLoginError = ivLoginError;
    this.ivLoginRed = ivLoginRed;
    this.tvLoginError = tvLoginError;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginAccountActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container layout params and stays detached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attachToRoot false lets it build the root's layout
    // params from parent without adding the view. The explicit addView then attaches only on
    // request, and needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_login_account_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginAccountActivityBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the id of the first missing one is reported.
    int id;
    // Lookups break at the first null, so when two ids are absent the earlier one is named. For
    // example, without both iv_clear and tv_app_version the message names iv_clear, and
    // tv_app_version is never checked.
    missingId: {
      id = R.id.btn_login;
      QMUIRoundButton btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_login_account;
      NbEditText etAccount = rootView.findViewById(id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_login_password;
      NbEditText etPassword = rootView.findViewById(id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.group_prompt;
      // Group is looked up like any other view, so the id must resolve to a Group instance in the
      // inflated tree.
      Group groupPrompt = rootView.findViewById(id);
      if (groupPrompt == null) {
        break missingId;
      }

      id = R.id.iv_agreement;
      ImageView ivAgreement = rootView.findViewById(id);
      if (ivAgreement == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_login_error;
      ImageView ivLoginError = rootView.findViewById(id);
      if (ivLoginError == null) {
        break missingId;
      }

      id = R.id.iv_login_red;
      ImageView ivLoginRed = rootView.findViewById(id);
      if (ivLoginRed == null) {
        break missingId;
      }

      id = R.id.iv_pull_down;
      ImageView ivPullDown = rootView.findViewById(id);
      if (ivPullDown == null) {
        break missingId;
      }

      id = R.id.iv_showpwd;
      ImageView ivShowpwd = rootView.findViewById(id);
      if (ivShowpwd == null) {
        break missingId;
      }

      id = R.id.rv_account;
      RecyclerView rvAccount = rootView.findViewById(id);
      if (rvAccount == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = rootView.findViewById(id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_login_account;
      TextView tvLoginAccount = rootView.findViewById(id);
      if (tvLoginAccount == null) {
        break missingId;
      }

      id = R.id.tv_login_error;
      TextView tvLoginError = rootView.findViewById(id);
      if (tvLoginError == null) {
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

      id = R.id.tv_login_title;
      TextView tvLoginTitle = rootView.findViewById(id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      id = R.id.tv_login_welcome;
      TextView tvLoginWelcome = rootView.findViewById(id);
      if (tvLoginWelcome == null) {
        break missingId;
      }

      id = R.id.tv_phone_login;
      TextView tvPhoneLogin = rootView.findViewById(id);
      if (tvPhoneLogin == null) {
        break missingId;
      }

      id = R.id.tv_platform_config;
      TextView tvPlatformConfig = rootView.findViewById(id);
      if (tvPlatformConfig == null) {
        break missingId;
      }

      id = R.id.tv_privacy_tip;
      TextView tvPrivacyTip = rootView.findViewById(id);
      if (tvPrivacyTip == null) {
        break missingId;
      }

      id = R.id.v_line_account;
      View vLineAccount = rootView.findViewById(id);
      if (vLineAccount == null) {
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

      // The cast throws ClassCastException unless the root is a ConstraintLayout. The arguments
      // follow the constructor's order, so v_line_account, v_line_password and view_line go last
      // in exactly that sequence.
      return new LoginAccountActivityBinding((ConstraintLayout) rootView, btnLogin,
          etAccount, etPassword, groupPrompt, ivAgreement, ivClear, ivLoginError, ivLoginRed,
          ivPullDown, ivShowpwd, rvAccount, tvAppVersion, tvLoginAccount, tvLoginError,
          tvLoginForgetpwd, tvLoginPwd, tvLoginTitle, tvLoginWelcome, tvPhoneLogin,
          tvPlatformConfig, tvPrivacyTip, vLineAccount, vLinePassword, viewLine);
    }
    // Reached only through a break, while id still holds the id whose lookup returned null.
    // getResourceName gives its package:type/entry form, so a missing tv_login_title yields a
    // message ending in id/tv_login_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
