/*
 * Gives typed access to the other-settings layout, whose rows are clear cache, message, notice and
 * phone. bind checks fifteen required children: four icons, five containers, five text views and a
 * phone view. It keeps the root, four row containers and the cache text as fields. inflate builds
 * the layout and attaches it only on request before binding. Any missing child aborts the process
 * with a NullPointerException naming it.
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

public final class OtherSettingBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llClearCache;

  @NonNull
  public final LinearLayout llMsg;

  @NonNull
  public final LinearLayout llNotice;

  @NonNull
  public final LinearLayout llPhone;

  @NonNull
  public final TextView tvCache;

  /**
   * bind passes all fifteen looked-up views plus the root, in lookup order. Only the fields
   * assigned below stay reachable from the binding.
   */
  public OtherSettingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClear,
      @NonNull ImageView ivMsg, @NonNull ImageView ivNotice, @NonNull ImageView ivPhone,
      @NonNull LinearLayout llClearCache, @NonNull LinearLayout llMsg,
      @NonNull LinearLayout llNotice, @NonNull View llNoticeSetting, @NonNull LinearLayout llPhone,
      @NonNull View llvPhone, @NonNull TextView tvCache, @NonNull TextView tvClearCache,
      @NonNull TextView tvMsg, @NonNull TextView tvNotice, @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.llClearCache = llClearCache;
    this.llMsg = llMsg;
    this.llNotice = llNotice;
    this.llPhone = llPhone;
    this.tvCache = tvCache;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the returned root is detached and the caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment happens after inflation through addView. Requesting it with a null parent throws.
    View root = inflater.inflate(R.layout.wpl_other_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherSettingBinding bind(@NonNull View rootView) {
    int id;
    // Fifteen lookups share one id variable. Whichever returns null first breaks out, and that id
    // is the one reported.
    missingId: {
      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_msg;
      ImageView ivMsg = rootView.findViewById(id);
      if (ivMsg == null) {
        break missingId;
      }

      id = R.id.iv_notice;
      ImageView ivNotice = rootView.findViewById(id);
      if (ivNotice == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView ivPhone = rootView.findViewById(id);
      if (ivPhone == null) {
        break missingId;
      }

      id = R.id.ll_clear_cache;
      LinearLayout llClearCache = rootView.findViewById(id);
      if (llClearCache == null) {
        break missingId;
      }

      id = R.id.ll_msg;
      LinearLayout llMsg = rootView.findViewById(id);
      if (llMsg == null) {
        break missingId;
      }

      id = R.id.ll_notice;
      LinearLayout llNotice = rootView.findViewById(id);
      if (llNotice == null) {
        break missingId;
      }

      // Declared as a plain View, so this id passes whatever widget type the layout uses for it.
      // The same applies to llv_phone.
      id = R.id.ll_notice_setting;
      View llNoticeSetting = rootView.findViewById(id);
      if (llNoticeSetting == null) {
        break missingId;
      }

      id = R.id.ll_phone;
      LinearLayout llPhone = rootView.findViewById(id);
      if (llPhone == null) {
        break missingId;
      }

      id = R.id.llv_phone;
      View llvPhone = rootView.findViewById(id);
      if (llvPhone == null) {
        break missingId;
      }

      // tv_cache is the only text view stored as a field.
      id = R.id.tv_cache;
      TextView tvCache = rootView.findViewById(id);
      if (tvCache == null) {
        break missingId;
      }

      id = R.id.tv_clear_cache;
      TextView tvClearCache = rootView.findViewById(id);
      if (tvClearCache == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = rootView.findViewById(id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = rootView.findViewById(id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = rootView.findViewById(id);
      if (tvPhone == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Argument order here must
      // match the constructor signature exactly.
      return new OtherSettingBinding((ConstraintLayout) rootView, ivClear, ivMsg, ivNotice, ivPhone,
          llClearCache, llMsg, llNotice, llNoticeSetting, llPhone, llvPhone, tvCache, tvClearCache,
          tvMsg, tvNotice, tvPhone);
    }
    // getResourceName yields the full package:type/name form, so the message identifies both the
    // package and the view name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
