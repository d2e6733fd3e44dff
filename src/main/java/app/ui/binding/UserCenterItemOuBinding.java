/*
 * Binds one wpl_usercenter_item_ou view, exposing a check ImageView and two TextViews under its
 * ConstraintLayout root. The only inflate overload takes a parent and an attach flag and passes
 * the inflated root to bind. bind requires iv_check, tv_ouname and tv_title, in that order.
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

public final class UserCenterItemOuBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvOuname;

  @NonNull
  public final TextView tvTitle;

  public UserCenterItemOuBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivCheck,
      @NonNull TextView tvOuname, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.tvOuname = tvOuname;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserCenterItemOuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so that layout params can come from the parent while bind still receives
    // the item root. Attachment, if asked for, follows.
    View root = inflater.inflate(R.layout.wpl_usercenter_item_ou, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCenterItemOuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failure can report it
    int id;
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = rootView.findViewById(id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_ouname;
      TextView tvOuname = rootView.findViewById(id);
      if (tvOuname == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only after all three views are found. A root that is not a ConstraintLayout makes the
      // cast throw.
      return new UserCenterItemOuBinding((ConstraintLayout) rootView, ivCheck, tvOuname, tvTitle);
    }
    // For example, if iv_check is found but tv_ouname is not, id stays R.id.tv_ouname and the
    // exception message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
