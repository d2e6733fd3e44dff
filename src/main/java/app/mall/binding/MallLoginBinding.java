/*
 * Wraps the views of the mall_login_activity layout so callers reach them through typed fields.
 * Either inflate method inflates the layout and hands its root to bind, which checks that thirteen
 * child views exist and then calls the constructor. A missing child ends in a NullPointerException
 * naming its resource. The constructor receives every checked view but keeps only the root and
 * seven of them as fields.
 */
package app.mall.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.workarea.sc.bj.R;

/**
 * Every field is final and set once in the constructor, so a binding always refers to the views it
 * was built from.
 */
public final class MallLoginBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final Button btnSendCode;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etLoginId;

  @NonNull
  public final EditText etLoginPwd;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivShowPwd;

  /**
   * Argument order must match the call in bind; the views passed for ivCode, ivLoginBack,
   * ivLoginId, ivLoginPwd, ivLogo and tvForgetPwd are checked there but not stored.
   */
  public MallLoginBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnLogin,
      @NonNull Button btnSendCode, @NonNull EditText etCode, @NonNull EditText etLoginId,
      @NonNull EditText etLoginPwd, @NonNull ImageView ivClear, @NonNull ImageView ivCode,
      @NonNull ImageView ivLoginBack, @NonNull ImageView ivLoginId, @NonNull ImageView ivLoginPwd,
      @NonNull ImageView ivLogo, @NonNull ImageView ivShowPwd, @NonNull TextView tvForgetPwd) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnSendCode = btnSendCode;
    this.etCode = etCode;
    this.etLoginId = etLoginId;
    this.etLoginPwd = etLoginPwd;
    this.ivClear = ivClear;
    this.ivShowPwd = ivShowPwd;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root is not attached and its layout parameters are not
   * resolved against any container.
   */
  @NonNull
  public static MallLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MallLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here: passing parent still lets it build layout parameters for
    // the root, while attachToParent decides separately whether addView runs.
    View root = inflater.inflate(R.layout.mall_login_activity, parent, false);
    // When attachToParent is true the caller must supply a non-null parent, since addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MallLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Each break leaves this block with id still holding the view that was not found, so the code
    // after the block can name it.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_send_code;
      Button btnSendCode = rootView.findViewById(id);
      if (btnSendCode == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.et_login_id;
      EditText etLoginId = rootView.findViewById(id);
      if (etLoginId == null) {
        break missingId;
      }

      id = R.id.et_login_pwd;
      EditText etLoginPwd = rootView.findViewById(id);
      if (etLoginPwd == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_code;
      ImageView ivCode = rootView.findViewById(id);
      if (ivCode == null) {
        break missingId;
      }

      id = R.id.iv_login_back;
      ImageView ivLoginBack = rootView.findViewById(id);
      if (ivLoginBack == null) {
        break missingId;
      }

      id = R.id.iv_login_id;
      ImageView ivLoginId = rootView.findViewById(id);
      if (ivLoginId == null) {
        break missingId;
      }

      id = R.id.iv_login_pwd;
      ImageView ivLoginPwd = rootView.findViewById(id);
      if (ivLoginPwd == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = rootView.findViewById(id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_show_pwd;
      ImageView ivShowPwd = rootView.findViewById(id);
      if (ivShowPwd == null) {
        break missingId;
      }

      id = R.id.tv_forget_pwd;
      TextView tvForgetPwd = rootView.findViewById(id);
      if (tvForgetPwd == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; any other type makes this cast throw
      // ClassCastException even though all children were found.
      return new MallLoginBinding((ConstraintLayout) rootView, btnLogin, btnSendCode, etCode,
          etLoginId, etLoginPwd, ivClear, ivCode, ivLoginBack, ivLoginId, ivLoginPwd, ivLogo,
          ivShowPwd, tvForgetPwd);
    }
    // getResourceName turns the numeric id into its full resource name, so the message points at
    // the missing layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
