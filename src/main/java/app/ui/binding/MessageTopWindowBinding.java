/*
 * Inflates or wraps the message top window layout and exposes its two children as fields: a
 * height-capped recycler view and a delete text view under a FrameLayout root. inflate builds the
 * tree and hands it to bind. bind checks rv first, then tv_delete, and throws naming the first id
 * it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.v820.widget.contact.MaxHeightRecyclerView;

public final class MessageTopWindowBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaxHeightRecyclerView rv;

  @NonNull
  public final TextView tvDelete;

  public MessageTopWindowBinding(@NonNull FrameLayout rootView, @NonNull MaxHeightRecyclerView rv,
      @NonNull TextView tvDelete) {
    this.rootView = rootView;
    this.rv = rv;
    this.tvDelete = tvDelete;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTopWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MessageTopWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching so that the returned view is the layout root. It is
    // added to the parent afterwards only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.message_top_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTopWindowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // id keeps the last id looked up, so a break reports exactly the missing view. If rv is
    // absent, the message names rv, because tv_delete is never searched.
    missingId: {
      id = R.id.rv;
      MaxHeightRecyclerView rv = (MaxHeightRecyclerView) rootView.findViewById(id);
      if (rv == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = (TextView) rootView.findViewById(id);
      if (tvDelete == null) {
        break missingId;
      }

      return new MessageTopWindowBinding((FrameLayout) rootView, rv, tvDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
