/*
 * Binds the message fragment layout, whose FrameLayout root holds a CustomRefreshLayout, a status
 * container and three further views, each wrapped by its own binding class. bind first finds the
 * two direct views. For each of the other three, it finds the view by id and passes it to that
 * binding's bind, then stores the resulting object. Only ids looked up in this method are named by
 * the throw at its end.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class MessageFragmentBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CustomRefreshLayout customRefreshLayout;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final TopModuleBinding wplMessageList;

  @NonNull
  public final ImStateBinding wplMessageStatus;

  @NonNull
  public final MessageTypeBinding wplMessageTypeDialog;

  public MessageFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull CustomRefreshLayout customRefreshLayout, @NonNull FrameLayout flStatus,
      @NonNull TopModuleBinding wplMessageList, @NonNull ImStateBinding wplMessageStatus,
      @NonNull MessageTypeBinding wplMessageTypeDialog) {
    this.rootView = rootView;
    this.customRefreshLayout = customRefreshLayout;
    this.flStatus = flStatus;
    this.wplMessageList = wplMessageList;
    this.wplMessageStatus = wplMessageStatus;
    this.wplMessageTypeDialog = wplMessageTypeDialog;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_message_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.customRefreshLayout;
      CustomRefreshLayout customRefreshLayout = rootView.findViewById(id);
      if (customRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      // The view at this id is typed as plain View and passed whole to TopModuleBinding.bind,
      // which works from it as its root.
      id = R.id.wpl_message_list;
      View wplMessageList = rootView.findViewById(id);
      if (wplMessageList == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so if it throws, the later ids are
      // never checked.
      TopModuleBinding binding_wplMessageList = TopModuleBinding.bind(wplMessageList);

      id = R.id.wpl_message_status;
      View wplMessageStatus = rootView.findViewById(id);
      if (wplMessageStatus == null) {
        break missingId;
      }
      ImStateBinding binding_wplMessageStatus = ImStateBinding.bind(wplMessageStatus);

      id = R.id.wpl_message_type_dialog;
      View wplMessageTypeDialog = rootView.findViewById(id);
      if (wplMessageTypeDialog == null) {
        break missingId;
      }
      // Same pattern as the two above: the null check guards the id itself, and the nested bind
      // receives the view found there.
      MessageTypeBinding binding_wplMessageTypeDialog = MessageTypeBinding.bind(wplMessageTypeDialog);

      // Stores the nested binding objects rather than raw views, so callers reach those inner
      // views through wplMessageList, wplMessageStatus and wplMessageTypeDialog.
      return new MessageFragmentBinding((FrameLayout) rootView, customRefreshLayout, flStatus,
          binding_wplMessageList, binding_wplMessageStatus, binding_wplMessageTypeDialog);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
