/*
 * Holds the two required children of the wpl_message_top_drag layout, a RecyclerViewMaxHeight and
 * a delete TextView, under a ConstraintLayout root. Only the three-argument inflate exists, so
 * callers always state a parent and whether to attach. bind then verifies rv_content and
 * tv_delete, in that order.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.view.RecyclerViewMaxHeight;

public final class MessageTopDragBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerViewMaxHeight rvContent;

  @NonNull
  public final TextView tvDelete;

  public MessageTopDragBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerViewMaxHeight rvContent, @NonNull TextView tvDelete) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.tvDelete = tvDelete;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTopDragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build the root's layout params. When attachToParent is true the
    // root is added afterwards, so bind still sees the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.wpl_message_top_drag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTopDragBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a failure can report it
    int id;
    missingId: {
      id = R.id.rv_content;
      RecyclerViewMaxHeight rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = rootView.findViewById(id);
      if (tvDelete == null) {
        break missingId;
      }

      return new MessageTopDragBinding((ConstraintLayout) rootView, rvContent, tvDelete);
    }
    // If rv_content is found but tv_delete is not, id holds R.id.tv_delete and the exception names
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
