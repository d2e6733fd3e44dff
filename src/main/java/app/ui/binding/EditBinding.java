/*
 * Binds the edit layout: one NbEditText and a clear icon, plus top and bottom line views that must
 * also be present. inflate creates the tree and passes it to bind, which checks four ids in order,
 * throws naming the first missing one, and casts the root to LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.ui.widget.NbEditText;

public final class EditBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final NbEditText et;

  @NonNull
  public final ImageView ivClear;

  public EditBinding(@NonNull LinearLayout rootView, @NonNull View bottomlien,
      @NonNull NbEditText et, @NonNull ImageView ivClear, @NonNull View toplien) {
    this.rootView = rootView;
    this.et = et;
    this.ivClear = ivClear;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.wpl_edit_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // bottomlien and toplien are required like the other views, so removing either of them from
      // the layout makes every bind on it throw.
      id = R.id.bottomlien;
      View bottomlien = rootView.findViewById(id);
      if (bottomlien == null) {
        break missingId;
      }

      id = R.id.et;
      NbEditText et = rootView.findViewById(id);
      if (et == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.toplien;
      View toplien = rootView.findViewById(id);
      if (toplien == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; fields are kept for the root, the text field
      // and the clear icon.
      return new EditBinding((LinearLayout) rootView, bottomlien, et, ivClear, toplien);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
