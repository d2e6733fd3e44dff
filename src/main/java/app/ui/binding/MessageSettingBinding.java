/*
 * Binds wpl_messageset_activity, a LinearLayout root with two LinearLayout rows, two SwitchButton
 * toggles found by tb_message_nodisturb and tb_message_top, and a TextView. inflate builds the
 * tree, and bind resolves five ids in order. If one is missing, bind throws a NullPointerException
 * naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

public final class MessageSettingBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout rlIngnoreAll;

  @NonNull
  public final LinearLayout rlMessageClear;

  @NonNull
  public final SwitchButton tbMessageNodisturb;

  @NonNull
  public final SwitchButton tbMessageTop;

  /**
   * bind supplies arguments in its lookup order. The two SwitchButton parameters share a type, so
   * their order decides which field gets which toggle.
   */
  public MessageSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rlIngnoreAll,
      @NonNull LinearLayout rlMessageClear, @NonNull SwitchButton tbMessageNodisturb,
      @NonNull SwitchButton tbMessageTop, @NonNull TextView tvMessageClear) {
    this.rootView = rootView;
    this.rlIngnoreAll = rlIngnoreAll;
    this.rlMessageClear = rlMessageClear;
    this.tbMessageNodisturb = tbMessageNodisturb;
    this.tbMessageTop = tbMessageTop;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so that parent only provides layout params. With attachToParent true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.wpl_messageset_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageSettingBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one leaves the block.
    int id;
    // id holds the last id looked up, so after a break it names the missing view.
    missingId: {
      id = R.id.rl_ingnore_all;
      LinearLayout rlIngnoreAll = rootView.findViewById(id);
      if (rlIngnoreAll == null) {
        break missingId;
      }

      id = R.id.rl_message_clear;
      LinearLayout rlMessageClear = rootView.findViewById(id);
      if (rlMessageClear == null) {
        break missingId;
      }

      id = R.id.tb_message_nodisturb;
      SwitchButton tbMessageNodisturb = rootView.findViewById(id);
      if (tbMessageNodisturb == null) {
        break missingId;
      }

      id = R.id.tb_message_top;
      SwitchButton tbMessageTop = rootView.findViewById(id);
      if (tbMessageTop == null) {
        break missingId;
      }

      id = R.id.tv_message_clear;
      TextView tvMessageClear = rootView.findViewById(id);
      if (tvMessageClear == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a LinearLayout.
      return new MessageSettingBinding((LinearLayout) rootView, rlIngnoreAll, rlMessageClear,
          tbMessageNodisturb, tbMessageTop, tvMessageClear);
    }
    // If tb_message_top and tv_message_clear are both missing, the message names tb_message_top,
    // the earlier lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
