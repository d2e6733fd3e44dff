/*
 * Inflates or wraps the contact group management layout and exposes a no-external frame, an
 * external linear section, a Material tab strip and a ViewPager. inflate inflates without
 * attaching, optionally adds the root to the parent, and hands the root to bind. bind looks up
 * four ids in order and either builds the binding or throws naming the first missing one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.R;
import com.google.android.material.tabs.TabLayout;

public final class WplContactGroupManagementActivityBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout flNoExternal;

  @NonNull
  public final LinearLayout llExternal;

  @NonNull
  public final TabLayout tabTitle;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The view found under the id vp is stored in the viewPager field.
   */
  public WplContactGroupManagementActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flNoExternal, @NonNull LinearLayout llExternal,
      @NonNull TabLayout tabTitle, @NonNull ViewPager vp) {
    this.rootView = rootView;
    this.flNoExternal = flNoExternal;
    this.llExternal = llExternal;
    this.tabTitle = tabTitle;
    this.viewPager = vp;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WplContactGroupManagementActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WplContactGroupManagementActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent but without attaching, so bind sees the layout root. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.wpl_contact_group_management_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WplContactGroupManagementActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // For example, if fl_no_external and ll_external are found but tab_title is not, the break
    // leaves id equal to R.id.tab_title. vp is then never searched, and the message names
    // tab_title.
    missingId: {
      id = R.id.fl_no_external;
      FrameLayout flNoExternal = (FrameLayout) rootView.findViewById(id);
      if (flNoExternal == null) {
        break missingId;
      }

      id = R.id.ll_external;
      LinearLayout llExternal = (LinearLayout) rootView.findViewById(id);
      if (llExternal == null) {
        break missingId;
      }

      id = R.id.tab_title;
      TabLayout tabTitle = (TabLayout) rootView.findViewById(id);
      if (tabTitle == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = (ViewPager) rootView.findViewById(id);
      if (vp == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so bind throws ClassCastException for any other root
      // type.
      return new WplContactGroupManagementActivityBinding((FrameLayout) rootView, flNoExternal,
          llExternal, tabTitle, vp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
