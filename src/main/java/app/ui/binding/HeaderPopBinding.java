/*
 * Binds wpl_header_pop, a LinearLayout holding three LinearLayout entries found by lin_creat_chat,
 * lin_notice_setting and lin_scan. inflate builds the tree, and bind resolves the three ids in
 * that order. If one is missing, bind throws a NullPointerException with the resource name of the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;

public final class HeaderPopBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout linCreatChat;

  @NonNull
  public final LinearLayout linNoticeSetting;

  @NonNull
  public final LinearLayout linScan;

  public HeaderPopBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linCreatChat,
      @NonNull LinearLayout linNoticeSetting, @NonNull LinearLayout linScan) {
    this.rootView = rootView;
    this.linCreatChat = linCreatChat;
    this.linNoticeSetting = linNoticeSetting;
    this.linScan = linScan;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderPopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that parent only supplies layout params. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.wpl_header_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderPopBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block.
    int id;
    // id outlives the block so the failing id can be named after a break.
    missingId: {
      id = R.id.lin_creat_chat;
      LinearLayout linCreatChat = rootView.findViewById(id);
      if (linCreatChat == null) {
        break missingId;
      }

      id = R.id.lin_notice_setting;
      LinearLayout linNoticeSetting = rootView.findViewById(id);
      if (linNoticeSetting == null) {
        break missingId;
      }

      id = R.id.lin_scan;
      LinearLayout linScan = rootView.findViewById(id);
      if (linScan == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new HeaderPopBinding((LinearLayout) rootView, linCreatChat, linNoticeSetting, linScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
