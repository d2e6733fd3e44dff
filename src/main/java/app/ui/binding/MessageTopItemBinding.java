/*
 * Binds one wpl_message_top_item view: a rounded head image, two TextViews and two BadgeViews
 * under a ConstraintLayout root. It has only the inflate overload that takes a parent and an
 * attach flag, which lets the root take layout params from its container while staying detached.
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
import com.quaralia.ui.widget.BadgeView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class MessageTopItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundedImageView ivHead;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final BadgeView tvTipReddot;

  @NonNull
  public final BadgeView tvTips;

  public MessageTopItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundedImageView ivHead, @NonNull TextView tvHead, @NonNull TextView tvName,
      @NonNull BadgeView tvTipReddot, @NonNull BadgeView tvTips) {
    this.rootView = rootView;
    this.ivHead = ivHead;
    this.tvHead = tvHead;
    this.tvName = tvName;
    this.tvTipReddot = tvTipReddot;
    this.tvTips = tvTips;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true. Adding the root by hand afterwards keeps
    // bind working on the item root rather than on the parent.
    View root = inflater.inflate(R.layout.wpl_message_top_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTopItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failure can report it
    int id;
    // Five lookups run in the order iv_head, tv_head, tv_name, tv_tip_reddot, tv_tips. id is
    // reassigned before each one so that a break reports the most recent lookup.
    missingId: {
      id = R.id.iv_head;
      RoundedImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView tvHead = rootView.findViewById(id);
      if (tvHead == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tip_reddot;
      BadgeView tvTipReddot = rootView.findViewById(id);
      if (tvTipReddot == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      BadgeView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // Reached only when all five views exist. The root must itself be a ConstraintLayout, or the
      // cast throws ClassCastException.
      return new MessageTopItemBinding((ConstraintLayout) rootView, ivHead, tvHead, tvName,
          tvTipReddot, tvTips);
    }
    // For example, with tv_tip_reddot absent, id is R.id.tv_tip_reddot and the message is the
    // fixed prefix followed by that ID's package:type/name resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
