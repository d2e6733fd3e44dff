/*
 * Wraps the mall_main_fragment layout, whose root is a RelativeLayout. inflate inflates it, adds
 * it to the parent only when asked, and calls bind. bind requires the children fl_main_page and
 * iv_scan and throws a NullPointerException naming the first one missing. Only the root is kept as
 * a field; the two children are checked and passed to the constructor but not stored.
 */
package app.mall.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.workarea.sc.bj.R;

public final class MallMainFragmentBinding {
  @NonNull
  public final RelativeLayout rootView;

  public MallMainFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flMainPage, @NonNull ImageView ivScan) {
    this.rootView = rootView;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MallMainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MallMainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent needs a non-null parent, since addView is then called on it.
    View root = inflater.inflate(R.layout.mall_main_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MallMainFragmentBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.fl_main_page;
      FrameLayout flMainPage = rootView.findViewById(id);
      if (flMainPage == null) {
        break missingId;
      }

      id = R.id.iv_scan;
      ImageView ivScan = rootView.findViewById(id);
      if (ivScan == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout and throws ClassCastException otherwise.
      return new MallMainFragmentBinding((RelativeLayout) rootView, flMainPage, ivScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
