/*
 * Wraps the views of the mall_setting_activity layout, whose root is a ConstraintLayout. inflate
 * inflates the layout, adds it to a parent when asked, and passes the root to bind. bind looks up
 * thirty-one children by id in a fixed order and throws a NullPointerException naming the first
 * one not found. Every found view goes to the constructor, which keeps only the root and four of
 * them as fields: ivIcon, ivUserStatus, tvCache and tvName.
 */
package app.mall.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.quaralia.workarea.sc.bj.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * All fields are final and assigned once, so a binding always refers to the views of the one
 * layout it was built from.
 */
public final class MallSettingBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A RoundedImageView from the roundedimageview library, found under iv_icon.
   */
  @NonNull
  public final RoundedImageView ivIcon;

  /**
   * Typed as TextView; bind looks it up under iv_user_status with that type.
   */
  @NonNull
  public final TextView ivUserStatus;

  @NonNull
  public final TextView tvCache;

  /**
   * tvName and tvCache, like ivIcon and ivUserStatus, are the only children kept after bind; each
   * is found under the id matching its name in snake case.
   */
  @NonNull
  public final TextView tvName;

  /**
   * Parameter order must match the call at the end of bind, which passes all thirty-one children
   * plus the root; every Group, LinearLayout and plain View argument, and most ImageView and
   * TextView ones, are checked there but not kept.
   */
  public MallSettingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnQuitLogin,
      @NonNull Group groupAboutUs, @NonNull Group groupCleanCache, @NonNull Group groupEditPassword,
      @NonNull Group groupMyAddress, @NonNull ImageView ivAboutUs, @NonNull ImageView ivBack,
      @NonNull ImageView ivCleanCache, @NonNull ImageView ivClear,
      @NonNull ImageView ivEditPassword, @NonNull RoundedImageView ivIcon,
      @NonNull ImageView ivMyAddress, @NonNull ImageView ivSettingBg,
      @NonNull TextView ivUserStatus, @NonNull LinearLayout llClearCache,
      @NonNull LinearLayout llUserStatus, @NonNull TextView tvAboutUs, @NonNull TextView tvCache,
      @NonNull TextView tvCleanCache, @NonNull TextView tvClearCache,
      @NonNull TextView tvEditPassword, @NonNull TextView tvMyAddress, @NonNull TextView tvName,
      @NonNull TextView tvTitle, @NonNull TextView tvUserStatus, @NonNull TextView userStatus,
      @NonNull View viewAboutUs, @NonNull View viewCleanCache, @NonNull View viewEditPassword,
      @NonNull View viewMyAddress, @NonNull View viewUserStatus) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivUserStatus = ivUserStatus;
    this.tvCache = tvCache;
    this.tvName = tvName;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MallSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MallSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the layout itself; when attachToParent is true addView does it,
    // so parent must then be non-null.
    View root = inflater.inflate(R.layout.mall_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MallSettingBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    // Lookups run in the order below, which decides the reported id when several are missing: if
    // both iv_back and tv_title are absent, iv_back is checked first, so the exception names it.
    missingId: {
      id = R.id.btn_quit_login;
      Button btnQuitLogin = rootView.findViewById(id);
      if (btnQuitLogin == null) {
        break missingId;
      }

      id = R.id.group_about_us;
      // Group is a ConstraintLayout helper that is itself a View, so findViewById can return it
      // like any child.
      Group groupAboutUs = rootView.findViewById(id);
      if (groupAboutUs == null) {
        break missingId;
      }

      id = R.id.group_clean_cache;
      Group groupCleanCache = rootView.findViewById(id);
      if (groupCleanCache == null) {
        break missingId;
      }

      id = R.id.group_edit_password;
      Group groupEditPassword = rootView.findViewById(id);
      if (groupEditPassword == null) {
        break missingId;
      }

      id = R.id.group_my_address;
      Group groupMyAddress = rootView.findViewById(id);
      if (groupMyAddress == null) {
        break missingId;
      }

      id = R.id.iv_about_us;
      ImageView ivAboutUs = rootView.findViewById(id);
      if (ivAboutUs == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clean_cache;
      ImageView ivCleanCache = rootView.findViewById(id);
      if (ivCleanCache == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_edit_password;
      ImageView ivEditPassword = rootView.findViewById(id);
      if (ivEditPassword == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      // The found view must actually be a RoundedImageView; findViewById is generic, so a view of
      // another type under this id fails with ClassCastException rather than the null check.
      RoundedImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_my_address;
      ImageView ivMyAddress = rootView.findViewById(id);
      if (ivMyAddress == null) {
        break missingId;
      }

      id = R.id.iv_setting_bg;
      ImageView ivSettingBg = rootView.findViewById(id);
      if (ivSettingBg == null) {
        break missingId;
      }

      id = R.id.iv_user_status;
      // Like the other TextView lookups, a view of a different class under this id would fail the
      // implicit cast before reaching the null check.
      TextView ivUserStatus = rootView.findViewById(id);
      if (ivUserStatus == null) {
        break missingId;
      }

      id = R.id.ll_clear_cache;
      LinearLayout llClearCache = rootView.findViewById(id);
      if (llClearCache == null) {
        break missingId;
      }

      id = R.id.ll_user_status;
      LinearLayout llUserStatus = rootView.findViewById(id);
      if (llUserStatus == null) {
        break missingId;
      }

      id = R.id.tv_about_us;
      TextView tvAboutUs = rootView.findViewById(id);
      if (tvAboutUs == null) {
        break missingId;
      }

      id = R.id.tv_cache;
      TextView tvCache = rootView.findViewById(id);
      if (tvCache == null) {
        break missingId;
      }

      id = R.id.tv_clean_cache;
      TextView tvCleanCache = rootView.findViewById(id);
      if (tvCleanCache == null) {
        break missingId;
      }

      id = R.id.tv_clear_cache;
      TextView tvClearCache = rootView.findViewById(id);
      if (tvClearCache == null) {
        break missingId;
      }

      id = R.id.tv_edit_password;
      TextView tvEditPassword = rootView.findViewById(id);
      if (tvEditPassword == null) {
        break missingId;
      }

      id = R.id.tv_my_address;
      TextView tvMyAddress = rootView.findViewById(id);
      if (tvMyAddress == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = rootView.findViewById(id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_status;
      TextView tvUserStatus = rootView.findViewById(id);
      if (tvUserStatus == null) {
        break missingId;
      }

      id = R.id.user_status;
      TextView userStatus = rootView.findViewById(id);
      if (userStatus == null) {
        break missingId;
      }

      id = R.id.view_about_us;
      // Plain View lookups accept any view type, so only the presence of these ids is checked.
      View viewAboutUs = rootView.findViewById(id);
      if (viewAboutUs == null) {
        break missingId;
      }

      id = R.id.view_clean_cache;
      View viewCleanCache = rootView.findViewById(id);
      if (viewCleanCache == null) {
        break missingId;
      }

      id = R.id.view_edit_password;
      View viewEditPassword = rootView.findViewById(id);
      if (viewEditPassword == null) {
        break missingId;
      }

      id = R.id.view_my_address;
      View viewMyAddress = rootView.findViewById(id);
      if (viewMyAddress == null) {
        break missingId;
      }

      id = R.id.view_user_status;
      View viewUserStatus = rootView.findViewById(id);
      if (viewUserStatus == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException even
      // though every child was found.
      return new MallSettingBinding((ConstraintLayout) rootView, btnQuitLogin, groupAboutUs,
          groupCleanCache, groupEditPassword, groupMyAddress, ivAboutUs, ivBack, ivCleanCache,
          ivClear, ivEditPassword, ivIcon, ivMyAddress, ivSettingBg, ivUserStatus, llClearCache,
          llUserStatus, tvAboutUs, tvCache, tvCleanCache, tvClearCache, tvEditPassword, tvMyAddress,
          tvName, tvTitle, tvUserStatus, userStatus, viewAboutUs, viewCleanCache, viewEditPassword,
          viewMyAddress, viewUserStatus);
    }
    // Reached only via a break, with id left at the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
