/*
 * Inflates or wraps the contact group list layout and exposes its refresh container, status frame
 * and recycler view. bind takes a tree whose root is a FrameLayout and looks up
 * customRefreshLayout, fl_status and rl in that order. It throws NullPointerException naming the
 * first id it cannot find. The inflate overloads only build the tree and pass its root to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

public final class WplContactGroupListBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CustomRefreshLayout refreshLayout;

  @NonNull
  public final FrameLayout flStatus;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Field names differ from parameter names: customRefreshLayout is stored as refreshLayout and rl
   * as recyclerView. Code reading the binding uses the field names, not the layout ids.
   */
  public WplContactGroupListBinding(@NonNull FrameLayout rootView,
      @NonNull CustomRefreshLayout customRefreshLayout, @NonNull FrameLayout flStatus,
      @NonNull RecyclerView rl) {
    this.rootView = rootView;
    this.refreshLayout = customRefreshLayout;
    this.flStatus = flStatus;
    this.recyclerView = rl;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplContactGroupListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WplContactGroupListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind receives the layout root. The root is then added to
    // parent only when attachToParent is true.
    View root = inflater.inflate(R.layout.wpl_contact_group_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplContactGroupListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.customRefreshLayout;
      CustomRefreshLayout customRefreshLayout = (CustomRefreshLayout) rootView.findViewById(id);
      if (customRefreshLayout == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = (FrameLayout) rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      // The recycler view is found under the id rl, so renaming that id in the layout means
      // changing this lookup too.
      id = R.id.rl;
      RecyclerView rl = (RecyclerView) rootView.findViewById(id);
      if (rl == null) {
        break missingId;
      }

      return new WplContactGroupListBinding((FrameLayout) rootView, customRefreshLayout, flStatus,
          rl);
    }
    // Reached only through a break, with id holding the first missing view. For example, if
    // fl_status is absent, the message names fl_status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
