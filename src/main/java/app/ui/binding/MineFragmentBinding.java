/*
 * Binds the "mine" fragment layout to typed fields: a ConstraintLayout root with a header, an
 * avatar and name texts, a logout button, and two RecyclerViews, one of them inside a frame. Both
 * inflate overloads end in bind, which looks up each required child by id in a fixed order. bind
 * also reuses the root itself as the cl_root argument, and throws a NullPointerException naming
 * the first absent id, so an instance from bind holds only non-null views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * View binding for the wpl_mine_fragment layout.
 */
public final class MineFragmentBinding {
  /**
   * The root given to bind, cast to ConstraintLayout. The same object is also passed as the clRoot
   * constructor argument.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIRoundButton btnLogout;

  @NonNull
  public final FrameLayout flOuList;

  @NonNull
  public final ImageView ivCard;

  /**
   * A QMUI radius image view found by id, so the layout must declare iv_head with that class or a
   * subclass.
   */
  @NonNull
  public final QMUIRadiusImageView ivHead;

  @NonNull
  public final ImageView ivShowOus;

  /**
   * Taken from rv_ous, while rvSettingItem comes from rv_setting_item. Both lists are required
   * lookups.
   */
  @NonNull
  public final RecyclerView rvOus;

  @NonNull
  public final RecyclerView rvSettingItem;

  @NonNull
  public final TextView tvDisplayname;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final TextView tvOu;

  /**
   * Parameters are positional. clMainHeader and clRoot sit between btnLogout and flOuList, and
   * bind must pass its arguments in exactly this order.
   */
  public MineFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnLogout, @NonNull ConstraintLayout clMainHeader,
      @NonNull ConstraintLayout clRoot, @NonNull FrameLayout flOuList, @NonNull ImageView ivCard,
      @NonNull QMUIRadiusImageView ivHead, @NonNull ImageView ivShowOus,
      @NonNull RecyclerView rvOus, @NonNull RecyclerView rvSettingItem,
      @NonNull TextView tvDisplayname, @NonNull TextView tvHead, @NonNull TextView tvOu) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.flOuList = flOuList;
    this.ivCard = ivCard;
    this.ivHead = ivHead;
    this.ivShowOus = ivShowOus;
    this.rvOus = rvOus;
    this.rvSettingItem = rvSettingItem;
    this.tvDisplayname = tvDisplayname;
    this.tvHead = tvHead;
    this.tvOu = tvOu;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends its layout params during inflation. addView attaches on request and
    // needs parent non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_mine_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MineFragmentBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the id of the first missing one is reported.
    int id;
    // The order of lookups decides the reported id. With both iv_card and tv_ou absent the message
    // names iv_card, and tv_ou is never checked.
    missingId: {
      id = R.id.btn_logout;
      QMUIRoundButton btnLogout = rootView.findViewById(id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.cl_main_header;
      ConstraintLayout clMainHeader = rootView.findViewById(id);
      if (clMainHeader == null) {
        break missingId;
      }

      // clRoot is the root view itself, cast rather than found by id, so it needs no null check.
      // The cast throws ClassCastException for a root that is not a ConstraintLayout before any
      // later id is checked.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.fl_ou_list;
      FrameLayout flOuList = rootView.findViewById(id);
      if (flOuList == null) {
        break missingId;
      }

      id = R.id.iv_card;
      ImageView ivCard = rootView.findViewById(id);
      if (ivCard == null) {
        break missingId;
      }

      id = R.id.iv_head;
      QMUIRadiusImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = R.id.iv_show_ous;
      ImageView ivShowOus = rootView.findViewById(id);
      if (ivShowOus == null) {
        break missingId;
      }

      id = R.id.rv_ous;
      RecyclerView rvOus = rootView.findViewById(id);
      if (rvOus == null) {
        break missingId;
      }

      id = R.id.rv_setting_item;
      RecyclerView rvSettingItem = rootView.findViewById(id);
      if (rvSettingItem == null) {
        break missingId;
      }

      id = R.id.tv_displayname;
      TextView tvDisplayname = rootView.findViewById(id);
      if (tvDisplayname == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView tvHead = rootView.findViewById(id);
      if (tvHead == null) {
        break missingId;
      }

      id = R.id.tv_ou;
      TextView tvOu = rootView.findViewById(id);
      if (tvOu == null) {
        break missingId;
      }

      // By this point rootView has already been cast successfully for clRoot, so this second cast
      // cannot fail.
      return new MineFragmentBinding((ConstraintLayout) rootView, btnLogout, clMainHeader, clRoot,
          flOuList, ivCard, ivHead, ivShowOus, rvOus, rvSettingItem, tvDisplayname, tvHead, tvOu);
    }
    // Reached only via a break, while id holds the id whose lookup returned null. A missing
    // rv_ous, for instance, gives a message ending in id/rv_ous.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
