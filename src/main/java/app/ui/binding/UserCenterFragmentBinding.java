/*
 * Binds the wpl_usercenter_fragment layout under a ConstraintLayout root: a logout button, a
 * header ConstraintLayout, head and icon images, two RecyclerViews, an ou list frame and three
 * TextViews. Either inflate overload creates the tree and hands the root to bind, which checks
 * each required ID in a fixed order and throws on the first missing one. The fields are final and
 * set once, so after construction the binding keeps pointing at the same views.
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

public final class UserCenterFragmentBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final QMUIRoundButton btnLogout;

  @NonNull
  public final ConstraintLayout clMainHeader;

  @NonNull
  public final FrameLayout flOuList;

  @NonNull
  public final ImageView ivCard;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final QMUIRadiusImageView ivHead;

  @NonNull
  public final ImageView ivShowOus;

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
   * Arguments are matched by position and several share a type, such as the two RecyclerViews and
   * the three trailing TextViews. Swapping two of them still compiles but binds the wrong view.
   */
  public UserCenterFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull QMUIRoundButton btnLogout, @NonNull ConstraintLayout clMainHeader,
      @NonNull ConstraintLayout rootLayout, @NonNull FrameLayout flOuList, @NonNull ImageView ivCard,
      @NonNull ImageView ivEdit, @NonNull QMUIRadiusImageView ivHead, @NonNull ImageView ivShowOus,
      @NonNull RecyclerView rvOus, @NonNull RecyclerView rvSettingItem,
      @NonNull TextView tvDisplayname, @NonNull TextView tvHead, @NonNull TextView tvOu) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.clMainHeader = clMainHeader;
    this.flOuList = flOuList;
    this.ivCard = ivCard;
    this.ivEdit = ivEdit;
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
  public static UserCenterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, so the caller adds getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating detached, so bind receives the layout's root
    // whether or not a parent is given.
    View root = inflater.inflate(R.layout.wpl_usercenter_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserCenterFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failure can report it
    int id;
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

      // Casts the root instead of looking it up. A root of another type throws ClassCastException
      // here, after btn_logout and cl_main_header are checked and before fl_ou_list is.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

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

      id = R.id.iv_edit;
      ImageView ivEdit = rootView.findViewById(id);
      if (ivEdit == null) {
        break missingId;
      }

      // findViewById has a generic return type, so if iv_head in the layout is a view of another
      // type, the failure is a ClassCastException at this assignment rather than at the null
      // check.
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

      // rootView is cast a second time here and is also passed as rootLayout, so both arguments
      // refer to the same ConstraintLayout.
      return new UserCenterFragmentBinding((ConstraintLayout) rootView, btnLogout, clMainHeader,
          rootLayout, flOuList, ivCard, ivEdit, ivHead, ivShowOus, rvOus, rvSettingItem,
          tvDisplayname, tvHead, tvOu);
    }
    // If all views up to rv_setting_item exist but tv_displayname does not, id is
    // R.id.tv_displayname and that name is appended to the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
