/*
 * Wraps the mall_mine_fragment layout, whose root is a RelativeLayout. inflate inflates it, adds
 * it to a parent only when attachToParent is true, and passes the root to bind. bind requires the
 * single child fl_mine_page; without it, bind throws a NullPointerException naming that id. Only
 * the root is kept as a field.
 */
package app.mall.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.workarea.sc.bj.R;

public final class MallMineFragmentBinding {
  @NonNull
  public final RelativeLayout rootView;

  public MallMineFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flMinePage) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MallMineFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MallMineFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.mall_mine_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MallMineFragmentBinding bind(@NonNull View rootView) {
    // A missing required child is reported by its resource name.
    int id;
    missingId: {
      id = R.id.fl_mine_page;
      FrameLayout flMinePage = rootView.findViewById(id);
      if (flMinePage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new MallMineFragmentBinding((RelativeLayout) rootView, flMinePage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
