/*
 * Binds an item layout for another login option, a ConstraintLayout with a round button, a left
 * and a right icon, and a tip text, to typed fields. The single inflate overload passes the
 * inflated view to bind. bind requires each child to be present and throws a NullPointerException
 * naming the first absent id before building the instance.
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
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * View binding for the wpl_item_other_login_way_tip layout.
 */
public final class OtherLoginWayTipBinding {
  /**
   * Found under btn_icon as a QMUI round button, so the layout must declare that id with this
   * class or a subclass.
   */
  @NonNull
  public final QMUIRoundButton btnIcon;

  /**
   * Found under qiv_icon and typed as a QMUI radius image view, while qivRightIcon below, from
   * qiv_right_icon, is typed only as ImageView.
   */
  @NonNull
  public final QMUIRadiusImageView qivIcon;

  @NonNull
  public final ImageView qivRightIcon;

  @NonNull
  public final TextView tvTip;

  /**
   * Parameters are positional, with clRoot between btnIcon and qivIcon, and bind passes its
   * arguments in exactly this order.
   */
  public OtherLoginWayTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnIcon, @NonNull ConstraintLayout clRoot,
      @NonNull QMUIRadiusImageView qivIcon, @NonNull ImageView qivRightIcon,
      @NonNull TextView tvTip) {
    this.btnIcon = btnIcon;
    this.qivIcon = qivIcon;
    this.qivRightIcon = qivRightIcon;
    this.tvTip = tvTip;
  }

  @NonNull
  public static OtherLoginWayTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so parent only supplies layout params. addView below
    // attaches on request and needs a non-null parent then.
    View root = inflater.inflate(R.layout.wpl_item_other_login_way_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherLoginWayTipBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the id of the first missing one is reported.
    int id;
    // Checked in this order, so with both qiv_icon and tv_tip absent the message names qiv_icon.
    missingId: {
      id = R.id.btn_icon;
      QMUIRoundButton btnIcon = rootView.findViewById(id);
      if (btnIcon == null) {
        break missingId;
      }

      // clRoot is the root view cast to ConstraintLayout, not a child found by id, so there is no
      // null check. A root of another type throws ClassCastException here, before qiv_icon is
      // checked.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.qiv_icon;
      QMUIRadiusImageView qivIcon = rootView.findViewById(id);
      if (qivIcon == null) {
        break missingId;
      }

      id = R.id.qiv_right_icon;
      ImageView qivRightIcon = rootView.findViewById(id);
      if (qivRightIcon == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = rootView.findViewById(id);
      if (tvTip == null) {
        break missingId;
      }

      // The root has already been cast successfully above, so this cast cannot fail at this point.
      return new OtherLoginWayTipBinding((ConstraintLayout) rootView, btnIcon, clRoot, qivIcon,
          qivRightIcon, tvTip);
    }
    // Reached only by a break while id holds the id whose lookup returned null. A missing tv_tip,
    // for example, yields a message ending in id/tv_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
