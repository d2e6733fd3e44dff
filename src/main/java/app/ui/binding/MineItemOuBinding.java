/*
 * Binds one row of the org-unit list, a ConstraintLayout holding a check image and a name text, to
 * typed fields. The only inflate overload takes a parent and ends in bind, which throws a
 * NullPointerException naming the first absent id, so a returned instance holds both views
 * non-null.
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

/**
 * View binding for the wpl_mine_item_ou layout.
 */
public final class MineItemOuBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvOuname;

  public MineItemOuBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCheck, @NonNull TextView tvOuname) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.tvOuname = tvOuname;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent-less overload exists, so callers always state a parent, or pass null, and say
   * whether to attach. attachToParent true requires a non-null parent because addView is called on
   * it.
   */
  @NonNull
  public static MineItemOuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater only derives layout params from parent. Attaching
    // is left to the explicit addView.
    View root = inflater.inflate(R.layout.wpl_mine_item_ou, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineItemOuBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the id of the first missing one is reported.
    int id;
    // iv_check is checked before tv_ouname, so when both are absent the error names iv_check.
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

      // The cast throws ClassCastException unless the row's root is a ConstraintLayout.
      return new MineItemOuBinding((ConstraintLayout) rootView, ivCheck, tvOuname);
    }
    // id still holds the id whose lookup returned null, and getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
