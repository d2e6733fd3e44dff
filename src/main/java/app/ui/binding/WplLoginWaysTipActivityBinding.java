/*
 * Inflates or wraps the login ways tip layout and exposes its exit button, other-ways container
 * and tip title beside the ConstraintLayout root. bind checks five child ids in a fixed order, and
 * the layout must contain all of them or bind throws. The inflate overloads only build the view
 * tree and delegate to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

public final class WplLoginWaysTipActivityBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIRoundButton btnOut;

  @NonNull
  public final LinearLayout llOtherWaysContainer;

  @NonNull
  public final TextView tvTipTitle;

  public WplLoginWaysTipActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnOut, @NonNull ImageView ivTitleIcon,
      @NonNull LinearLayout llOtherWaysContainer, @NonNull TextView tvTipChoose,
      @NonNull TextView tvTipTitle) {
    this.rootView = rootView;
    this.btnOut = btnOut;
    this.llOtherWaysContainer = llOtherWaysContainer;
    this.tvTipTitle = tvTipTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplLoginWaysTipActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WplLoginWaysTipActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent but without attaching, so the returned view is the layout root and can
    // be cast in bind. It is added to parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_login_ways_tip_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplLoginWaysTipActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // For example, with btn_out and iv_title_icon present but ll_other_ways_container absent,
    // control breaks with id set to that container. tv_tip_choose and tv_tip_title are never
    // searched, and the exception names ll_other_ways_container.
    missingId: {
      id = R.id.btn_out;
      QMUIRoundButton btnOut = (QMUIRoundButton) rootView.findViewById(id);
      if (btnOut == null) {
        break missingId;
      }

      id = R.id.iv_title_icon;
      ImageView ivTitleIcon = (ImageView) rootView.findViewById(id);
      if (ivTitleIcon == null) {
        break missingId;
      }

      id = R.id.ll_other_ways_container;
      LinearLayout llOtherWaysContainer = (LinearLayout) rootView.findViewById(id);
      if (llOtherWaysContainer == null) {
        break missingId;
      }

      id = R.id.tv_tip_choose;
      TextView tvTipChoose = (TextView) rootView.findViewById(id);
      if (tvTipChoose == null) {
        break missingId;
      }

      id = R.id.tv_tip_title;
      TextView tvTipTitle = (TextView) rootView.findViewById(id);
      if (tvTipTitle == null) {
        break missingId;
      }

      // Reached only when all five views were found. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new WplLoginWaysTipActivityBinding((ConstraintLayout) rootView, btnOut, ivTitleIcon,
          llOtherWaysContainer, tvTipChoose, tvTipTitle);
    }
    // The numeric id of the missing view is turned into its resource name so the message
    // identifies it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
