/*
 * Binds the device-check login screen, a ConstraintLayout root with a title icon, two tip titles
 * and a container for other login options, to typed fields. Inflating goes through bind, which
 * requires each of those views to be present and throws, naming the first absent id, before any
 * instance is built.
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

/**
 * View binding for the wpl_login_device_check_activity layout.
 */
public final class LoginDeviceCheckActivityBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The container taken from ll_other_ways_container, returned non-null by bind. Its required
   * presence means any view added into it has a parent ready.
   */
  @NonNull
  public final LinearLayout llOtherWaysContainer;

  public LoginDeviceCheckActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView qivTitleIcon, @NonNull LinearLayout llOtherWaysContainer,
      @NonNull TextView tvTipTitle, @NonNull TextView tvTipTitleSecond) {
    this.rootView = rootView;
    this.llOtherWaysContainer = llOtherWaysContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginDeviceCheckActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginDeviceCheckActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching is done by addView below,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_login_device_check_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginDeviceCheckActivityBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the id of the first missing one is reported.
    int id;
    // Checked in this order, so with both tv_tip_title and tv_tip_title_second absent only
    // tv_tip_title is reported.
    missingId: {
      id = R.id.iv_title_icon;
      ImageView qivTitleIcon = rootView.findViewById(id);
      if (qivTitleIcon == null) {
        break missingId;
      }

      id = R.id.ll_other_ways_container;
      LinearLayout llOtherWaysContainer = rootView.findViewById(id);
      if (llOtherWaysContainer == null) {
        break missingId;
      }

      id = R.id.tv_tip_title;
      TextView tvTipTitle = rootView.findViewById(id);
      if (tvTipTitle == null) {
        break missingId;
      }

      id = R.id.tv_tip_title_second;
      TextView tvTipTitleSecond = rootView.findViewById(id);
      if (tvTipTitleSecond == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new LoginDeviceCheckActivityBinding((ConstraintLayout) rootView, qivTitleIcon,
          llOtherWaysContainer, tvTipTitle, tvTipTitleSecond);
    }
    // id still holds the last id looked up, the one that returned null, and getResourceName
    // renders it as package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
