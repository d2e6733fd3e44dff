/*
 * Wraps the contact dimension layout so callers get its icon, container, list and name views as
 * typed fields. inflate builds the layout and attaches it only when asked, and bind resolves the
 * four children in order. If any child is absent, no binding is built and the missing id is
 * reported.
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
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

public final class DimensionBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView dimensionIcon;

  @NonNull
  public final LinearLayout contactDimensionLayout;

  @NonNull
  public final RecyclerView dimensionList;

  @NonNull
  public final TextView tvDimensionName;

  public DimensionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDimension,
      @NonNull LinearLayout linContactDimension, @NonNull RecyclerView rvDimension,
      @NonNull TextView tvDimensionName) {
    this.rootView = rootView;
    this.dimensionIcon = ivDimension;
    this.contactDimensionLayout = linContactDimension;
    this.dimensionList = rvDimension;
    this.tvDimensionName = tvDimensionName;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DimensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout params for the root, but adding the root to it happens
    // only in the attachToParent branch. That branch needs a non-null parent.
    View root = inflater.inflate(R.layout.wpl_contact_dimension_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DimensionBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its id before searching, so the message after the block names the exact
    // view that failed.
    missingId: {
      id = R.id.iv_dimension;
      ImageView ivDimension = rootView.findViewById(id);
      if (ivDimension == null) {
        break missingId;
      }

      id = R.id.lin_contact_dimension;
      LinearLayout linContactDimension = rootView.findViewById(id);
      if (linContactDimension == null) {
        break missingId;
      }

      id = R.id.rv_dimension;
      RecyclerView rvDimension = rootView.findViewById(id);
      if (rvDimension == null) {
        break missingId;
      }

      id = R.id.tv_dimension_name;
      TextView tvDimensionName = rootView.findViewById(id);
      if (tvDimensionName == null) {
        break missingId;
      }

      // The root passed in must itself be a LinearLayout, or the cast throws.
      return new DimensionBinding((LinearLayout) rootView, ivDimension, linContactDimension,
          rvDimension, tvDimensionName);
    }
    // getResourceName converts the numeric id into its package:type/name form for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
