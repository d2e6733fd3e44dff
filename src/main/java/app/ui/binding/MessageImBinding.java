/*
 * Binds the message list layout: a status FrameLayout and a SwipeRecyclerView, plus a list-content
 * FrameLayout that must also be present. inflate builds the tree and calls bind, which checks the
 * three ids in order, throws naming the first missing one, and casts the root to LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView;

public final class MessageImBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final SwipeRecyclerView rvModule;

  public MessageImBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout flListContent,
      @NonNull FrameLayout flStatus, @NonNull SwipeRecyclerView rvModule) {
    this.rootView = rootView;
    this.flStatus = flStatus;
    this.rvModule = rvModule;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageImBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageImBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_message_im, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageImBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // fl_list_content and fl_status are both FrameLayouts, and the constructor takes them in
      // that order, so swapping the arguments would compile but attach the wrong view to flStatus.
      id = R.id.fl_list_content;
      FrameLayout flListContent = rootView.findViewById(id);
      if (flListContent == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.rv_module;
      SwipeRecyclerView rvModule = rootView.findViewById(id);
      if (rvModule == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; a root that is not a LinearLayout fails the
      // cast here.
      return new MessageImBinding((LinearLayout) rootView, flListContent, flStatus, rvModule);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
