/*
 * Binds the login setting screen layout, whose root is a FrameLayout, to typed fields for its
 * status frame, content container, list and notification switch. bind checks five required
 * children in a fixed order and fails on the first absent one with a NullPointerException carrying
 * its resource name. inflate builds the layout unattached and defers to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public final class LoginSettingBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final LinearLayout llBaseContent;

  @NonNull
  public final RecyclerView rvFullOuname;

  @NonNull
  public final SwitchButton tbNotification;

  public LoginSettingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flStatus,
      @NonNull LinearLayout llBaseContent, @NonNull LinearLayout llContent,
      @NonNull RecyclerView rvFullOuname, @NonNull SwitchButton tbNotification) {
    this.rootView = rootView;
    this.flStatus = flStatus;
    this.llBaseContent = llBaseContent;
    this.rvFullOuname = rvFullOuname;
    this.tbNotification = tbNotification;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginSettingBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the constructor and reaches the throw below with id set to
    // the failed lookup.
    missingId: {
      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.ll_base_content;
      LinearLayout llBaseContent = rootView.findViewById(id);
      if (llBaseContent == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = rootView.findViewById(id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rv_full_ouname;
      RecyclerView rvFullOuname = rootView.findViewById(id);
      if (rvFullOuname == null) {
        break missingId;
      }

      // The view under this id must be a SwitchButton. findViewById casts it to the declared type,
      // so a different widget there throws ClassCastException rather than returning null.
      id = R.id.tb_notification;
      SwitchButton tbNotification = rootView.findViewById(id);
      if (tbNotification == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout.
      return new LoginSettingBinding((FrameLayout) rootView, flStatus, llBaseContent, llContent,
          rvFullOuname, tbNotification);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static LoginSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Even when attachToParent is true, the root is inflated unattached and added afterwards. A
    // null parent in that case throws.
    View root = inflater.inflate(R.layout.frm_login_setting_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
