/*
 * Wraps the views of the mall_main_activity layout, whose root is a drawer. inflate inflates the
 * layout, optionally adds it to a parent, and passes the root to bind. bind looks up ten required
 * children by id and throws a NullPointerException naming the first one absent. Unlike the other
 * views, the drawer is not searched for: it is the root view itself. The constructor keeps the
 * root and six views as fields, several under names that differ from their ids.
 */
package app.mall.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import com.quaralia.app.widget.card.BigCardView;
import com.quaralia.ui.widget.viewpager.EpointViewPager;
import com.quaralia.workarea.sc.bj.R;

public final class MallMainBinding {
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final BigCardView bigCardContainer;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final FrameLayout leftDrawerContainer;

  @NonNull
  public final ImageView midTab;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final EpointViewPager viewPager;

  /**
   * bottomBar comes from ll_bottom, midTab from iv_mid_tab, viewPager from vp and bigCardContainer
   * from card_view_big_card_container_root; cl, flSso, flStatus, llTab and rlMainContent are
   * required by bind but not kept.
   */
  public MallMainBinding(@NonNull DrawerLayout rootView, @NonNull BigCardView bigCardContainer,
      @NonNull CoordinatorLayout cl, @NonNull DrawerLayout drawer,
      @NonNull FrameLayout leftDrawerContainer, @NonNull FrameLayout flSso,
      @NonNull FrameLayout flStatus, @NonNull ImageView midTab, @NonNull LinearLayout bottomBar,
      @NonNull LinearLayout llTab, @NonNull RelativeLayout rlMainContent,
      @NonNull EpointViewPager viewPager) {
    this.rootView = rootView;
    this.bigCardContainer = bigCardContainer;
    // drawer and rootView hold the same object, because bind passes the root for both.
    this.drawer = drawer;
    this.leftDrawerContainer = leftDrawerContainer;
    this.midTab = midTab;
    this.bottomBar = bottomBar;
    this.viewPager = viewPager;
  }

  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MallMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MallMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can create layout parameters for the root; attaching
    // happens below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.mall_main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MallMainBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      id = R.id.card_view_big_card_container_root;
      BigCardView bigCardContainer = rootView.findViewById(id);
      if (bigCardContainer == null) {
        break missingId;
      }

      id = R.id.cl;
      CoordinatorLayout cl = rootView.findViewById(id);
      if (cl == null) {
        break missingId;
      }

      // No lookup is done for the drawer: the root is cast, so a root of another type throws
      // ClassCastException here, after the first two children were found.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.fl_left_drawer_container;
      FrameLayout leftDrawerContainer = rootView.findViewById(id);
      if (leftDrawerContainer == null) {
        break missingId;
      }

      id = R.id.fl_sso;
      FrameLayout flSso = rootView.findViewById(id);
      if (flSso == null) {
        break missingId;
      }

      id = R.id.fl_status;
      FrameLayout flStatus = rootView.findViewById(id);
      if (flStatus == null) {
        break missingId;
      }

      id = R.id.iv_mid_tab;
      ImageView midTab = rootView.findViewById(id);
      if (midTab == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout bottomBar = rootView.findViewById(id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.ll_tab;
      LinearLayout llTab = rootView.findViewById(id);
      if (llTab == null) {
        break missingId;
      }

      id = R.id.rl_main_content;
      RelativeLayout rlMainContent = rootView.findViewById(id);
      if (rlMainContent == null) {
        break missingId;
      }

      id = R.id.vp;
      EpointViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new MallMainBinding((DrawerLayout) rootView, bigCardContainer, cl, drawer,
          leftDrawerContainer, flSso, flStatus, midTab, bottomBar, llTab, rlMainContent,
          viewPager);
    }
    // Reached only through a break, so id names the failing lookup; for example a layout lacking
    // vp reports that id, since every earlier child was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
